package com.evdarix.mlks.module.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent

import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.R
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.databinding.LoginSsoActivityBinding
import com.evdarix.mlks.module.login.contract.SsoLoginContract
import com.evdarix.mlks.module.login.viewmodel.SsoLoginViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

internal class SsoLoginActivity : AppCompatActivity(), SsoLoginContract.View {

    companion object {

        /**
         * Arguments key
         */
        const val EXTERNAL_RAW_PARAMETERS_KEY = "EXTERNAL_KEY"

        /**
         * Result keys
         */
        internal const val RESULT_SUCCEED = 1328
        internal const val RESULT_FAILED = 1029

        /**
         * Request keys
         */
        internal const val REQUEST_CODE = 4394

        /**
         * Log tag
         */
        val TAG: String = SsoLoginActivity::class.java.simpleName

        /**
         * Convenient way to create an intent for start the activity from a context.
         * @param from the context of the parent, used to create the intent.
         * @param externalParameters the external parameters, usually in the format `key=value&key2=value2`.
         * @return a [Intent] which wraps the parameters.
         */
        fun newIntent(from: Context, externalParameters: String? = null) = Intent(from, SsoLoginActivity::class.java).apply {
            // With no history, this activity is finished once the custom tab covers it, so the
            // redirect back starts a fresh instance whose intent data holds the result.
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            externalParameters?.let {
                // The extra is put only when parameters are given; otherwise getStringExtra
                // returns null and the flow starts without external parameters.
                putExtra(EXTERNAL_RAW_PARAMETERS_KEY, externalParameters)
            }
        }
    }

    /**
     * The view binding of the activity layout.
     */
    private lateinit var binding: LoginSsoActivityBinding

    /**
     * The application configuration.
     */
    private lateinit var mConfiguration: KSConfiguration

    /**
     * A [CompositeDisposable] which holds all the activity [Disposable].
     * The disposables are cleared when this activity is destroyed.
     */
    private val disposables = CompositeDisposable()

    /**
     * The view model driving the SSO login flow.
     */
    private lateinit var mLoginViewModel: SsoLoginContract.ViewModel

    /**
     * @inheritDoc
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout wraps the other views through binding.
        binding = LoginSsoActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The application must be a KSApplication, or these casts throw.
        val applicationDependencies = (applicationContext as KSApplication).dependencies
        mConfiguration = (applicationContext as KSApplication).appConfiguration
        // This is read even when a result URI is present, but it is only used when the intent has
        // no data.
        val externalParameters = intent.getStringExtra(EXTERNAL_RAW_PARAMETERS_KEY)

        // Create the view model.
        mLoginViewModel = SsoLoginViewModel(applicationDependencies.credentialsRepository,
                applicationDependencies.memberRepository, applicationDependencies.rightsRepository)

        // When entering this activity, the flow can be two cases :
        //   - The URI is available : thus the activity is called by ChromeTabBrowser. This means the SSO flow is achieved.
        //   - The URI is not available : thus this is the start of the SSO flow, and the external parameters can be used.
        intent.data?.let(::onLoginResult) ?: onLoginStart(externalParameters)
    }

    /**
     * @inheritDoc
     */
    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes pending requests, so their callbacks never touch the views or open a
        // tab after destroy.
        disposables.clear() // Avoid having unexpected behaviour when the activity is finished.
    }

    /**
     * @inheritDoc
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        onLoginResult(intent?.data)
    }

    /**
     * @inheritDoc
     */
    override fun showLoading() {
        binding.ssoLoginFallbackView.showLoading()
    }

    /**
     * @inheritDoc
     */
    override fun showErrorMessage(throwable: Throwable) {
        throwable.printStackTrace() // Show the error in logcat.
        binding.ssoLoginFallbackView.showMessage(R.drawable.wow_smiley_svg, R.string.login_sso_error_title, R.string.login_sso_error_message)
        // On error, the cancel button is the only way back from this screen.
        binding.ssoLoginFallbackView.showCancelButton(::onCancelClicked)
    }

    /**
     * Performs exit from the [SsoLoginActivity].
     */
    override fun goToBack() {
        Log.d(TAG, "goToBack:")
        finish()
    }

    /**
     * @inheritDoc
     */
    override fun onLoginSucceed() {
        Log.d(TAG, "onLoginSucceed")
        // Success ends the flow by closing this activity.
        goToBack()
    }

    /**
     * @inheritDoc
     */
    override fun onLoginStart(externalParameters: String?) {
        Log.d(TAG, "onLoginStart: external:$externalParameters")
        showLoading()
        // The request runs on the IO scheduler, while the result is observed on the main thread
        // because openUrl and the fallback view need it.
        disposables.add(mLoginViewModel.getLoginFormUrl(externalParameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loginUrl ->
                    Log.d(TAG, "onLoginStart: login form url: $loginUrl")
                    openUrl(loginUrl)
                }, { t ->
                    Log.e(TAG, "onLoginStart: error: $t")
                    showErrorMessage(t)
                })
        )
    }

    /**
     * @inheritDoc
     */
    override fun onLoginResult(resultUri: Uri?) {
        Log.d(TAG, "onLoginResult: resultUri: $resultUri")
        // The loading state stays until success finishes the activity or an error replaces it with
        // a message.
        showLoading()
        disposables.add(mLoginViewModel.onLoginResult(resultUri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onLoginSucceed() }, { t ->
                    Log.e(TAG, "onLoginResult: error: $t")
                    showErrorMessage(t)
                })
        )
    }

    /**
     * @inheritDoc
     */
    override fun onCancelClicked() {
        goToBack()
    }

    /**
     * @inheritDoc
     */
    override fun openUrl(url: String) {
        Log.d(TAG, "openUrl: $url")

        // The same tint is used for the navigation bar, toolbar and secondary toolbar.
        val defaultColors = CustomTabColorSchemeParams.Builder()
                .setNavigationBarColor(mConfiguration.navigationTintColor(applicationContext))
                .setToolbarColor(mConfiguration.navigationTintColor(applicationContext))
                .setSecondaryToolbarColor(mConfiguration.navigationTintColor(applicationContext))
                .build()
        // The same colors are given for the light and dark schemes, so the tab keeps the app tint
        // under either system theme.
        CustomTabsIntent.Builder()
                .setShowTitle(false)
                .setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_LIGHT, defaultColors)
                .setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, defaultColors)
                .build()
                .launchUrl(this, Uri.parse(url)) // Open the login page in a custom tab.
    }
}
