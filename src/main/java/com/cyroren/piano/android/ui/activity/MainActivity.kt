/*
 * Hosts the Flutter UI in a fragment with its own new engine, laid under a splash animation that
 * is removed when the animation ends or is cancelled. When the engine is configured, plugins are
 * registered and the AppUtils and InAppUtils bridges are created on its binary messenger.
 * InAppUtils gets the lazily built Google billing client, whose purchase updates come back to
 * onPurchasesUpdated. After the splash, a user who has not accepted the EULA gets the privacy
 * dialog, and acceptance is saved through App; otherwise AppUtils is told to check in. Lifecycle
 * callbacks forward to Language and Adjust and keep the screen awake only while resumed.
 */
package com.cyroren.piano.android.ui.activity

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.ixtafen.quantum.inapp.PurchaseInfo
import com.ixtafen.quantum.inapp.BillingApi
import com.ixtafen.quantum.inapp.InAppListener
import com.ixtafen.quantum.inapp.InAppResult
import billing.InAppFactory
import com.adjust.sdk.Adjust
import com.airbnb.lottie.LottieAnimationView
import com.cyroren.piano.android.app.AppUtils
import com.cyroren.piano.android.app.InAppUtils
import com.cyroren.piano.android.core.App
import com.cyroren.piano.android.ui.view.SplashView
import com.ixtafen.common.PrivacyPolicyHelper
import com.ixtafen.nativead.AdApp
import io.flutter.Log
import io.flutter.embedding.android.FlutterEngineConfigurator
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import locale.Language
import midi.MidiSynthesizerPlugin
import util.DisplayUtils
import kotlin.system.exitProcess

class MainActivity : AppCompatActivity(), InAppListener, FlutterEngineConfigurator {

    private lateinit var appUtils: AppUtils

    private lateinit var inAppUtils: InAppUtils

    /**
     * Built on first use, with this activity as its listener, so purchase results arrive in
     * onPurchasesUpdated.
     */
    private val inApp: BillingApi by lazy {
        InAppFactory.getInstanceForGoogle(this).apply {
            setListener(this@MainActivity)
        }
    }

    override fun onPurchasesUpdated(result: InAppResult, purchases: MutableList<PurchaseInfo>?) {
        // Any non-zero result code is ignored. On success, only the first purchase of a non-empty
        // list is handled, and a null or empty list does nothing.
        if (result.code != 0) {
            return
        }
        val purchase = purchases.isNullOrEmpty().let { if (it) null else purchases!![0] }
        if (purchase != null) {
            // Unacknowledged purchases are acknowledged with no callback before InAppUtils is
            // notified of success.
            if (!purchase.isAcknowledged()) {
                inApp.acknowledgePurchase(purchase.token, null)
            }
            inAppUtils.notifyCallback(true)
        }
    }

    private fun hideSystemBars() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(
            window,
            window.decorView
        )
        controller.hide(WindowInsetsCompat.Type.systemBars())
    }

    override fun configureFlutterEngine(engine: FlutterEngine) {
        Log.i("MainActivity", "configureFlutterEngine")
        GeneratedPluginRegistrant.registerWith(engine)
        val binaryMessenger = engine.dartExecutor.binaryMessenger
        // Both bridges are created here, so appUtils and inAppUtils are usable only after the
        // engine has been configured.
        appUtils = AppUtils.create(this, binaryMessenger)
        inAppUtils = InAppUtils.create(this, binaryMessenger, inApp)
    }

    private var flutterFragment: FlutterFragment?=null

    private fun setupFlutterView() {
        val flutterView = FrameLayout(this).apply {
            id = View.generateViewId()
        }

        val builder = FlutterFragment.withNewEngine()
        builder.transparencyMode(TransparencyMode.opaque)
        val fragment = builder.build<FlutterFragment>()
        flutterFragment = fragment
        // showSplash also calls setContentView, so the view tree exists before the fragment
        // transaction below is committed into it.
        showSplash(flutterView)

        val content = FrameLayout(this@MainActivity)
        content.id = View.generateViewId()
        // Inserted at index 0 so the Flutter container sits beneath the splash container that
        // showSplash already added, since a FrameLayout draws later children on top.
        flutterView.addView(
            content,
            0,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        supportFragmentManager.beginTransaction().replace(content.id, fragment)
            .commit()
    }

    private fun dismissSplash(flutterView: ViewGroup, container: View) {
        if (isFinishing) {
            return
        }
        // Both onAnimationEnd and onAnimationCancel route here. Once the container has been
        // removed its parent is null, so a second call does nothing.
        if (container.parent == null) {
            return
        }
        if (App.inst.getEulaAccepted().not()) {
            try {
                PrivacyPolicyHelper.showDialog(this, EulaAcceptedCallback())
            } catch (e: Exception) {
            }
        } else {
            appUtils.notifyCheckIn()
        }
        flutterView.removeView(container)
    }

    private fun showSplash(flutterView: ViewGroup) {
        val animationView = LottieAnimationView(this).apply {
            setAnimation("splash.json")
            playAnimation()
            layoutParams = FrameLayout.LayoutParams(DisplayUtils.dpToPx(250.0f), DisplayUtils.dpToPx(175.0f)).apply {
                gravity = Gravity.CENTER
            }
        }
        val splash = SplashView(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        val container = FrameLayout(this).apply {
            addView(splash)
            addView(animationView)

        }
        flutterView.addView(container)
        setContentView(flutterView)
        // The window background is cleared once the splash and Flutter views fill the content
        // area.
        window.setBackgroundDrawable(null)
        animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) = dismissSplash(
                flutterView, container
            )

            override fun onAnimationCancel(animation: Animator) = dismissSplash(
                flutterView, container
            )

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    override fun onBackPressed() {
        // With no engine attached to the fragment, back finishes the activity and ends the
        // process. Otherwise it asks Flutter to pop its current route instead of closing the
        // activity.
        if (flutterFragment?.flutterEngine==null) {
            Log.i("MainActivity", "onBackPressed()")
            finish()
            exitProcess(0)
        } else {
            flutterFragment?.flutterEngine?.run {
                navigationChannel?.popRoute()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so that the window is set edge-to-edge with the bars hidden
        // before any content is attached.
        hideSystemBars()
        super.onCreate(savedInstanceState)
        setupFlutterView()
        Language.onCreate(this)
        AdApp.setProperty("ixtafenAppId", "YOUR_APP_ID")
        AdApp.setProperty("channel", "Google Play")
        AdApp.setProperty("area_id", "home")
    }

    override fun onDestroy() {
        // The synthesizer plugin may have no instance, hence the safe call.
        MidiSynthesizerPlugin.getInstance()?.destroyAllSynthesizers()
        Language.onDestroy(this)
        // A ClassCastException from the superclass teardown is only logged; the synthesizer and
        // Language teardown above have already run by then.
        try {
            super.onDestroy()
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // FLAG_KEEP_SCREEN_ON is held only between onResume and onPause.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        Language.onPause(this)
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        Language.onResume(this)
        // The system bars are hidden again each time the activity resumes.
        hideSystemBars()
        Adjust.onResume()
    }

    override fun attachBaseContext(newBase: Context) {
        // Every resource lookup in this activity goes through the context returned by
        // Language.wrapContext.
        super.attachBaseContext(
            Language.wrapContext(
                newBase,
                this,
                null
            )
        )
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        Log.i("MainActivity", "cleanUpFlutterEngine")
    }

    class EulaAcceptedCallback : PrivacyPolicyHelper.PrivacyPolicyCallback() {
        /**
         * Persists acceptance through App.inst, which writes the eula preference only if it has
         * changed.
         */
        override fun onAccept() {
            super.onAccept()
            App.inst.setEulaAccepted(true)
        }
    }
}
