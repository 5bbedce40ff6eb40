/*
 * Holds process-wide startup. The app exposes itself through the companion's inst as soon as a
 * base context is attached. In onCreate it starts the Flutter loader, reads the saved user type
 * and EULA flag, and only then starts the analytics and attribution SDKs. The EULA flag and user
 * type live both in fields and in the package-named shared preferences, and setEulaAccepted keeps
 * the two in step.
 */
package com.cyroren.piano.android.core

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.multidex.MultiDex
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import io.flutter.FlutterInjector
import locale.Language
import util.PackageInfoHelper

class App : Application() {

    private var eulaAccepted = false

    private var userType = 3

    override fun attachBaseContext(base: Context) {
        // Assigned before super so that code running during context attachment can already reach
        // App.inst.
        inst = this
        super.attachBaseContext(base)
        MultiDex.install(base)
        android.support.multidex.MultiDex.install(this)
    }

    private fun initSdks() {
        Language.init(this)
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
        PackageInfoHelper.init(this, packageName)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        // Adjust
        try {
            // The Adjust token comes from the manifest meta-data key ADJUST_APPTOKEN. If the
            // package lookup fails, the error is only logged and Adjust is left uncreated.
            val info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val appToken = info.metaData.getString("ADJUST_APPTOKEN")
            Adjust.onCreate(AdjustConfig(this, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION))
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun loadPreferences() {
        val sp = getSharedPreferences(packageName, MODE_PRIVATE)
        // Migrate older preference versions to the current user type scheme
        val ver = sp.getInt("ver", 0)
        // Stored versions below 3 are migrated once: ver 1 maps to user type 1, ver 2 to 0, and
        // anything else, such as 0 on a fresh install, to 3. ver is then written as 3, so later
        // launches read uType directly.
        if (ver < 3) {
            userType = when (ver) {
                1 -> 1
                2 -> 0
                else -> 3
            }
            sp.edit().putInt("ver", 3).putInt("uType", userType).apply()
        } else {
            userType = sp.getInt("uType", 3)
        }
        eulaAccepted = sp.getBoolean("eula", false)
    }

    fun setEulaAccepted(accepted: Boolean) {
        // Skips the preference write when the value has not changed.
        if (accepted == eulaAccepted) {
            return
        }
        eulaAccepted = accepted
        getSharedPreferences(packageName, MODE_PRIVATE).edit().putBoolean("eula", accepted).apply()
    }

    fun getEulaAccepted(): Boolean = eulaAccepted
    
    fun getUserType(): Int = userType

    override fun onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/cyroren/piano/android/core/App;->onCreate()V")
        DexBridge.appClassOnCreateBefore(this)
        super.onCreate()
        FlutterInjector.instance().flutterLoader().startInitialization(this)
        loadPreferences()
        initSdks()
    }

    companion object {
        lateinit var inst: App
            private set
    }
}
