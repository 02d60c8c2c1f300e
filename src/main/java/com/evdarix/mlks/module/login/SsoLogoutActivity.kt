/*
 * Runs a single sign-on logout screen that either starts the logout or finishes it, depending on
 * whether it was opened with a data URI. A fresh start asks the view model for a logout form URL
 * and opens it in a Custom Tab, or reports the result at once when there is no URL. A returning
 * URI, from onCreate or onNewIntent, is passed to the view model as a success flag, and success
 * closes the screen. Any error while fetching the URL falls back to the view model's
 * session-expired logout. Every subscription lives in one CompositeDisposable cleared in
 * onDestroy, and a single fallback view shows either loading or an error.
 */
package com.evdarix.mlks.module.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.databinding.LoginSsoActivityBinding
import com.evdarix.mlks.module.login.contract.SsoLogoutContract
import com.evdarix.mlks.module.login.viewmodel.SsoLogoutViewModel
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SsoLogoutActivity : AppCompatActivity(), SsoLogoutContract.View {

    companion object {

        val TAG = SsoLogoutActivity::class.java.simpleName

        const val RESULT_SUCCEED = 1328
        const val RESULT_FAILED = 1029

        fun newIntent(from: Context): Intent {
            val intent = Intent(from, SsoLogoutActivity::class.java)
            // With this flag the activity is not kept in the back stack once the user navigates
            // away from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            return intent
        }

    }

    /**
     * Holds every subscription so onDestroy can cancel them before their callbacks reach a
     * destroyed activity.
     */
    private val disposables = CompositeDisposable()

    private lateinit var mLogoutViewModel: SsoLogoutContract.ViewModel

    private lateinit var binding: LoginSsoActivityBinding

    private lateinit var mConfiguration: KSConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginSsoActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The cast requires the application class to be KSApplication; anything else throws
        // ClassCastException here.
        val application: KSApplication = applicationContext as KSApplication
        val dependencies = application.getDependencies()
        this.mConfiguration = application.getAppConfiguration()
        mLogoutViewModel = SsoLogoutViewModel(
            credentialsRepository = dependencies.credentialsRepository,
            loginRepository = dependencies.loginRepository
        )
        // A data URI means the activity was reached as a redirect target, so the logout is
        // finished rather than started again.
        val data: Uri? = this.intent.data
        if (data != null) {
            onLogoutResult(data)
        } else {
            onLogoutStart()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        this.disposables.clear()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent or missing data becomes hasSucceed = false in onLogoutResult.
        onLogoutResult(intent?.data)
    }

    override fun goToBack() {
        Log.d(TAG, "goToBack:")
        finish()
    }

    override fun onCancelClicked() {
        goToBack()
    }

    override fun onLogoutStart() {
        Log.d(TAG, "onLogoutStart:")
        showLoading()

        // The success callback only logs, because handleLogoutUrl has already opened the URL or
        // reported the result. A fetch error is replaced by the session-expired logout, and only a
        // failure of that recovery reaches logLogoutStartError.
        disposables.add(
            loadLogoutFormUrl()
                .onErrorResumeNext(this::recoverFromLogoutError)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        Log.d(TAG, "onLogoutStart: completed")
                    },
                    this::logLogoutStartError
                )
        )
    }

    override fun onLogoutResult(resultUri: Uri?) {
        Log.d(TAG, "onLogoutResult: resultUri: $resultUri")
        showLoading()
        // Any non-null URI counts as success, including Uri.EMPTY from handleLogoutUrl. Success
        // finishes the screen, while an error leaves it open with the message and cancel button.
        disposables.add(
            mLogoutViewModel.onLogoutResult(hasSucceed = resultUri != null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this::onLogoutSucceed,
                    this::logLogoutResultError
                )
        )
    }

    override fun onLogoutSucceed() {
        Log.d(TAG, "onLogoutSucceed")
        goToBack()
    }

    private fun recoverFromLogoutError(it: Throwable): CompletableSource {
        return logoutOnSessionExpired(it)
    }

    private fun logLogoutStartError(e: Throwable) {
        Log.e(TAG, "onLogoutStart: error: $e")
        showErrorMessage(e)
    }

    private fun logLogoutResultError(e: Throwable) {
        Log.e(TAG, "onLogoutFailed: error: $e")
        showErrorMessage(e)
    }

    /**
     * When this completes, the doOnComplete step runs on the main thread and finishes the screen
     * through onLogoutSucceed.
     */
    private fun logoutOnSessionExpired(throwable: Throwable): Completable {
        return mLogoutViewModel.logoutOnSessionExpired(throwable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete(this::onSessionExpiredLogoutCompleted)
    }

    private fun onSessionExpiredLogoutCompleted() {
        Log.d(TAG, "logoutOnSessionExpired: completed")
        onLogoutSucceed()
    }

    /**
     * After doOnSuccess has handled the URL, ignoreElement drops it, so the caller sees only
     * completion or an error.
     */
    private fun loadLogoutFormUrl(): Completable {
        return mLogoutViewModel.getLogoutFormUrl()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(this::handleLogoutUrl)
            .ignoreElement()
    }

    // Without a logout form URL, the logout result is handled right away.
    private fun handleLogoutUrl(it: String?) {
        // Both null and "" take the else branch, and passing Uri.EMPTY there makes onLogoutResult
        // report hasSucceed = true.
        if (!it.isNullOrEmpty()) {
            openUrl(it)
        } else {
            onLogoutResult(Uri.EMPTY)
        }
    }

    override fun openUrl(url: String) {
        // One tint colour is used for all three bars, and the same parameters are set for the
        // light and dark schemes, so the tab looks the same in both modes.
        val customColorSchemeParams: CustomTabColorSchemeParams = CustomTabColorSchemeParams.Builder()
            .setNavigationBarColor(mConfiguration.navigationTintColor(applicationContext))
            .setToolbarColor(mConfiguration.navigationTintColor(applicationContext))
            .setSecondaryToolbarColor(mConfiguration.navigationTintColor(applicationContext))
            .build()
        val intent: CustomTabsIntent = CustomTabsIntent.Builder()
            .setShowTitle(false)
            .setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_LIGHT, customColorSchemeParams)
            .setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, customColorSchemeParams)
            .build()
        intent.launchUrl(this, Uri.parse(url))
    }

    override fun showErrorMessage(throwable: Throwable) {
        // This replaces the loading state on the same fallback view.
        binding.ssoLoginFallbackView.showMessage(
            imageResId = AppResources.drawable.wow_smiley_svg,
            titleResId = AppResources.string.logout_sso_error_title,
            descriptionResId = AppResources.string.logout_sso_error_message
        )
        // The cancel button finishes the activity through onCancelClicked and goToBack.
        binding.ssoLoginFallbackView.showCancelButton(
            buttonClickListener = this::onCancelClicked
        )
    }

    override fun showLoading() {
        binding.ssoLoginFallbackView.showLoading()
    }

}
