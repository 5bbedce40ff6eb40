/*
 * Shows either the terms of service or the privacy policy from bundled HTML assets, in a
 * full-screen white page with a toolbar. Callers go through the two public companion launchers,
 * which build an intent whose URI path selects the document and then apply a slide-in transition.
 * onCreate reads that path to choose the asset and the title. Every way out, whether toolbar up,
 * back press or any other finish, ends in the overridden finish, so the closing slide animation is
 * applied in one place.
 */
package com.cyroren.piano.android.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import android.webkit.WebView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.safedk.android.utils.Logger
import com.tap.music.piano.`fun`.R

class EulaActivity : AppCompatActivity() {

    /**
     * Tints the up arrow black, using PorterDuff before Android Q and BlendModeColorFilter from Q
     * on. Any failure is logged and the default arrow stays.
     */
    private fun tintHomeUpIndicator(bar: ActionBar) {
        try {
            val upArrows = ContextCompat.getDrawable(this, com.bytedance.R.drawable.abc_ic_ab_back_material)
            if (upArrows != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    upArrows.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
                } else {
                    upArrows.colorFilter = BlendModeColorFilter(Color.BLACK, BlendMode.SRC_ATOP)
                }
                bar.setHomeAsUpIndicator(upArrows)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
    }

    @SuppressLint("PrivateResource")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_user_license)
        val toolbar = findViewById<Toolbar>(R.id.license_toolbar)
        setSupportActionBar(toolbar)
        val bar = supportActionBar

        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true)
            tintHomeUpIndicator(bar)
        }

        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        // Without intent data the page stays blank. Only the URI path is read, so the scheme and
        // host of the launch URI do not affect which page is shown.
        val uri = intent.data ?: return
        val path = uri.path
        val webView = findViewById<WebView>(R.id.html_web_view)
        // Only the path /eula selects the terms; any other path, including /private from
        // launchPrivacyPolicy, shows the privacy policy.
        if (path == "/eula") {
            webView.loadUrl("file:///android_asset/termsofservice.html")
            setTitle(R.string.terms_of_service)
        } else {
            webView.loadUrl("file:///android_asset/privacypolicy.html")
            setTitle(R.string.privacy_policy)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // finish is called before delegating to super, so the up button closes the page whatever
        // super returns.
        if (item.itemId == android.R.id.home) {finish() }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back goes straight to finish so that the custom exit animation is applied.
     */
    override fun onBackPressed() {
        finish()
    }

    companion object {

        /**
         * 启动 隐私政策
         * @param activity 上下文
         */
        @JvmStatic
        fun openPrivacyPolicy(activity: Activity) {
            launchPrivacyPolicy(activity)
        }

        /**
         * 启动 服务条款
         * @param activity 上下文
         */
        @JvmStatic
        fun openTermsOfService(activity: Activity) {
            launchTermsOfService(activity)
        }

        // 启动 隐私政策
        private fun launchPrivacyPolicy(context: Activity) {
            val intent = Intent(context, EulaActivity::class.java)
            intent.data = Uri.parse("ew://127.0.0.1/private")
            startActivityLogged(context, intent)
            // Applied right after startActivity so that the entering page uses the left-to-right
            // animation pair.
            context.overridePendingTransition(R.anim.in_ltr, R.anim.out_rtl)
        }

        // 启动 服务条款
        private fun launchTermsOfService(context: Activity) {
            val intent = Intent(context, EulaActivity::class.java)
            intent.data = Uri.parse("ew://127.0.0.1/eula")
            startActivityLogged(context, intent)
            context.overridePendingTransition(R.anim.in_ltr, R.anim.out_rtl)
        }

        private fun startActivityLogged(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            // A null intent is silently ignored rather than passed to startActivity.
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }

    }
}
