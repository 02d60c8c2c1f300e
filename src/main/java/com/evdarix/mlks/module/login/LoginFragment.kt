/*
 * Shows the account and login screen as a vertical list and forwards each lifecycle event to a
 * LoginPresenter, which calls back through the contract methods here. Once the view exists, the
 * presenter is built from the application's dependency module and configuration, then told the
 * view was created. Presenter item models are mapped to adapter data and rendered. Restoring
 * purchases registers a listener on the activity's kcContext and asks it to update the device id
 * from the Google account; the listener is removed in onStop.
 */
package com.evdarix.mlks.module.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.dependencyinjection.DIModule
import com.evdarix.lib.mlkc.model.authentication.IAuthConfiguration
import com.evdarix.lib.mlkc.operations.standard.KCUpdateDeviceIdFromGoogleAccountOperation
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.module.base.KSFragment
import com.evdarix.mlks.module.login.contract.LoginContract
import com.evdarix.mlks.module.login.interactors.LoginExternalInteractor
import com.evdarix.mlks.module.login.interactors.LoginGoogleInteractor
import com.evdarix.mlks.module.login.interactors.LoginMailInteractor
import com.evdarix.mlks.module.login.interactors.LoginManageAccountInteractor
import com.evdarix.mlks.module.login.interactors.LoginSupportInteractor
import com.evdarix.mlks.module.login.items.LoginAdapter
import com.evdarix.mlks.module.login.items.LoginLinkItem
import com.evdarix.mlks.module.login.items.LoginMailItem
import com.evdarix.mlks.module.login.items.LoginSectionItem
import com.evdarix.mlks.module.login.models.LoginItemModel
import com.evdarix.mlks.module.login.models.LoginLinkItemModel
import com.evdarix.mlks.module.login.models.LoginMailItemModel
import com.evdarix.mlks.module.login.models.LoginSectionItemModel
import com.evdarix.mlks.module.login.presenter.LoginPresenter
import com.evdarix.mlks.module.login.usecase.LoginUseCase
import com.evdarix.mlks.utils.KSActionsUtils
import com.evdarix.mlks.utils.RestoreUtils

/**
 * Acts as the passive view: the presenter decides what to show, and these methods only render or
 * navigate.
 */
class LoginFragment : KSFragment(), LoginContract.View {

    private lateinit var mRecyclerView: RecyclerView
    /**
     * Assigned in initPresenter from onViewCreated, so the lifecycle calls below rely on the view
     * having been created; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: LoginContract.Presenter

    override fun getTitle(ctx: Context): String? {
        return ctx.getString(AppResources.string.ks_account_title)
    }

    /* ---------------------------------------------------------------------- */
    /* Override                                                               */
    /* ---------------------------------------------------------------------- */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(AppResources.layout.login_fragment, container, false)

        mRecyclerView = root.findViewById<RecyclerView>(AppResources.id.account_fragment_recycler_view)
        // Vertical and not reversed, so items appear in the order of the model list passed to
        // showLogin.
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must be built before it is notified, since onViewCreated is its first
        // call.
        initPresenter()
        mPresenter.onViewCreated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.onViewDestroyed()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.onViewPaused()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onViewResumed()
    }

    override fun onStart() {
        super.onStart()
        mPresenter.onViewStarted()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the addListener in restorePurchase, so restore callbacks stop reaching this
        // fragment once it is stopped.
        rootActivity.kcContext.removeListener(updateDeviceListener)
        mPresenter.onViewStopped()
    }

    /* ---------------------------------------------------------------------- */
    /* Presenter                                                              */
    /* ---------------------------------------------------------------------- */

    private fun initPresenter() {
        val application = requireContext().applicationContext as KSApplication
        val dependencies: DIModule = application.dependencies
        val appConfiguration: KSConfiguration = application.appConfiguration
        val authConfiguration: IAuthConfiguration = appConfiguration.authConfiguration
        // The mail interactor is the one that receives a LoginUseCase, built from the credentials,
        // member and rights repositories.
        mPresenter = LoginPresenter(
            this,
            LoginExternalInteractor(requireContext(), appConfiguration),
            LoginManageAccountInteractor(requireContext(), appConfiguration, authConfiguration),
            LoginGoogleInteractor(requireContext(), rootActivity, appConfiguration),
            LoginMailInteractor(rootActivity, authConfiguration, LoginUseCase(dependencies.credentialsRepository, dependencies.memberRepository, dependencies.rightsRepository)),
            LoginSupportInteractor(requireContext(), appConfiguration))
    }

    /* ---------------------------------------------------------------------- */
    /* Public for presenter                                                   */
    /* ---------------------------------------------------------------------- */

    override fun goToMailClient() {
        KSActionsUtils.sendSupportEmail(rootActivity, false, null)
    }

    override fun goToSsoLogin() {
        startActivity(SsoLoginActivity.newIntent(rootActivity))
    }

    override fun goToUrl(url: String) {
        rootActivity.openUrl(false, url)
    }

    override fun hideKeyboard() {
        val inputManager = rootActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        val windowToken = view?.rootView?.windowToken
        // The token is null when the view is gone or detached; hiding is skipped then, and a
        // missing InputMethodManager is skipped by the safe call.
        if (windowToken != null) {
            inputManager?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    override fun restorePurchase() {
        // The listener is added before the update starts, so the finish callback that triggers the
        // restore cannot be missed.
        rootActivity.kcContext.addListener(updateDeviceListener)
        showAccountSelection()
    }

    override fun showAccountSelection() {
        // On its own this only starts the update; a restore follows only if restorePurchase
        // registered the listener first.
        rootActivity.kcContext.updateDeviceIdFromGoogleAccount()
    }

    override fun showLogin(loginItemsModels: List<LoginItemModel>) {
        // Each model subtype maps to its matching item Data, and the list order is kept.
        val loginItemsData = loginItemsModels.map { loginItemModel ->
            when (loginItemModel) {
                is LoginLinkItemModel -> {
                    LoginLinkItem.Data(loginItemModel.description, loginItemModel.buttonText, loginItemModel.buttonClickListener)
                }
                is LoginSectionItemModel -> {
                    LoginSectionItem.Data(loginItemModel.title)
                }
                is LoginMailItemModel -> {
                    // A null login listener becomes a no-op, so the item always gets a callable.
                    // The email and password hints come from the app configuration, not from the
                    // model.
                    LoginMailItem.Data(loginItemModel.isDescriptionEnabled, loginItemModel.isIdentifierEnabled, loginItemModel.isPasswordEnabled, loginItemModel.isResetPasswordEnabled, rootActivity.appConfiguration.memberLoginEmailHint(rootActivity), rootActivity.appConfiguration.memberLoginPasswordHint(rootActivity), (loginItemModel.loginClickListener ?: { _, _ -> }), loginItemModel.resetPasswordClickListener)
                }
                else -> {
                    // Any subtype not matched above fails loudly, so a new LoginItemModel type
                    // needs its own branch here.
                    throw java.lang.RuntimeException("showLogin: error: item not recognized: " + loginItemModel.javaClass)
                }
            }
        }
        val adapter = LoginAdapter(loginItemsData)
        // A new adapter replaces the old one on every call, so each showLogin rebuilds the whole
        // list.
        mRecyclerView.adapter = adapter
    }

    /**
     * Every callback invokes the supplied callback so the operation can go on; only the success
     * path also starts a purchase restore.
     */
    private val updateDeviceListener = object : KCUpdateDeviceIdFromGoogleAccountOperation.ContextListener {
        override fun contextWillStartUpdatingDeviceIdFromGoogleAccount(operation: KCUpdateDeviceIdFromGoogleAccountOperation, callback: () -> Unit) {
            callback()
        }

        override fun contextDidFinishUpdatingDeviceIdFromGoogleAccount(operation: KCUpdateDeviceIdFromGoogleAccountOperation, callback: () -> Unit) {
            // Runs only after the device id update has finished, using the kcContext's purchase
            // manager.
            RestoreUtils.restore(rootActivity, rootActivity.kcContext.purchaseManager)
            callback()
        }

        override fun contextDidFailToUpdateDeviceIdFromGoogleAccount(operation: KCUpdateDeviceIdFromGoogleAccountOperation, callback: () -> Unit) {
            callback()
        }
    }

    companion object {

        /**
         * Returns a fresh fragment with no arguments; all setup happens in the lifecycle methods
         * above.
         */
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }
}
