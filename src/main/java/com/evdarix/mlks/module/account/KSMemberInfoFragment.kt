/*
 * Builds the account screen entirely in code and wires its logout, purchase-restore and
 * account-link buttons. onCreateView stacks an optional member card, an optional account-info
 * card, spacers and buttons into one vertical LinearLayout inside a ScrollView; which parts appear
 * depends on the authenticated member and on the app configuration. A logout tap runs an Rx chain:
 * it first decides whether to log out, asking for confirmation through showLogoutConfirmation when
 * downloads are pending. It then picks a logout path from the configured login method. Confirming
 * that dialog also deletes local issue content through removeDownloadedIssues before the logout
 * goes on.
 */
package com.evdarix.mlks.module.account

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView

import com.evdarix.dependencyinjection.DIProvider
import com.evdarix.lib.mlkc.model.KCIssueRelease
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.authentication.LoginMethod
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.R
import com.evdarix.mlks.core.ui.form.KSButtonPrimary
import com.evdarix.mlks.core.ui.form.KSLabeledText
import com.evdarix.mlks.module.base.KSFragment
import com.evdarix.mlks.module.account.usecase.LogoutUseCase
import com.evdarix.mlks.module.login.SsoLogoutActivity
import com.evdarix.mlks.utils.KSActionsUtils
import com.evdarix.mlks.utils.RestoreUtils

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.math.round

/**
 * Account screen fragment; it keeps no state of its own beyond what KSFragment provides, and all
 * views are rebuilt on every onCreateView.
 */
class KSMemberInfoFragment : KSFragment() {

    companion object {
        /**
         * Log tag used by the logout chain's success and error messages.
         */
        val TAG = KSMemberInfoFragment::class.java.simpleName
    }

    /**
     * Title comes from a string resource, so it follows the device locale.
     */
    override fun getTitle(ctx: Context): String {
        return ctx.getString(R.string.ks_account_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a root activity there is no configuration or context to build from, so no view
        // is returned.
        if (mRootActivity == null) {
            return null
        }
        // Converts 10 dp to whole pixels, e.g. density 2.625 gives round(26.25) = 26 px; the value
        // is reused for paddings, margins and spacer heights.
        val padding10DP = round(10 * resources.displayMetrics.density).toInt()
        val ksConfiguration = mRootActivity!!.appConfiguration
        val scrollView = ScrollView(mRootActivity)
        scrollView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val rootView = LinearLayout(mRootActivity)
        rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The theme's default padding is applied equally on all four sides of the content column.
        rootView.setPadding(
            ksConfiguration.themeDefaultPadding(mRootActivity!!),
            ksConfiguration.themeDefaultPadding(mRootActivity!!),
            ksConfiguration.themeDefaultPadding(mRootActivity!!),
            ksConfiguration.themeDefaultPadding(mRootActivity!!)
        )

        rootView.orientation = LinearLayout.VERTICAL
        scrollView.addView(rootView)
        // One LayoutParams instance is shared by every KSLabeledText below, so changing its
        // margins later would move all of them at once.
        val labeledTextLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply {
                setMargins(padding10DP, padding10DP, padding10DP, padding10DP)
            }

        // Member info --------------------------------------------------------------------------------------------
        val member = KCMember.getMainAuthenticatedMember()
        // With no authenticated member both cards are skipped and only the spacers and buttons are
        // built.
        if (member != null) {

            // A null login and an empty login both count as having no login.
            val hasLoginMember = member.login?.isNotEmpty() ?: false
            val memberDisplayedInfos = ksConfiguration.memberDisplayedInfos()

            // The card is attached to rootView before its children are created, so it sits above
            // everything added to rootView afterwards.
            CardView(mRootActivity!!).apply memberCard@{
                setPadding(padding10DP, padding10DP, padding10DP, padding10DP)
                rootView.addView(this)
                LinearLayout(mRootActivity).apply {
                    orientation = LinearLayout.VERTICAL
                    this@memberCard.addView(this)

                    // Member form
                    if (hasLoginMember || memberDisplayedInfos != null) {
                        // The section title is shown only when there is a login row or configured
                        // account info; otherwise the card stays empty.
                        TextView(mRootActivity).apply {
                            setText(R.string.ks_account_member_form_title)
                            setTextColor(ksConfiguration.themeH3Color())
                            textSize = ksConfiguration.themeH3FontSize(requireContext())
                            typeface = ksConfiguration.themeH3FontFace(mRootActivity!!)
                            setPadding(padding10DP, padding10DP, padding10DP, padding10DP)
                        }.also { addView(it) }
                    }

                    // Login field
                    if (hasLoginMember) {
                        KSLabeledText(mRootActivity!!).apply {
                            layoutParams = labeledTextLayoutParams
                            setLabel(R.string.ks_account_member_form_label_login)
                            // Reads the login through getLogin() even though the check above used
                            // the login property.
                            setText(member.getLogin())
                        }.also { addView(it) }
                    }

                    // This return leaves only the inner LinearLayout's apply block, so it skips
                    // the account card without ending onCreateView.
                    if (memberDisplayedInfos == null) return@apply
                    // Account infos
                    CardView(mRootActivity!!).apply accountCard@{
                        // This second card is added to rootView, not to the member card, so it
                        // shows as a separate sibling card below it even though it is built inside
                        // the member card's block.
                        setPadding(padding10DP, padding10DP, padding10DP, padding10DP)
                        rootView.addView(this)
                        LinearLayout(mRootActivity).apply {
                            orientation = LinearLayout.VERTICAL
                            this@accountCard.addView(this)
                            TextView(mRootActivity).apply {
                                setText(R.string.ks_account_member_form_account_info)
                                setTextColor(ksConfiguration.themeH3Color())
                                textSize = ksConfiguration.themeH3FontSize(requireContext())
                                typeface = ksConfiguration.themeH3FontFace(mRootActivity!!)
                                setPadding(padding10DP, padding10DP, padding10DP, padding10DP)
                            }.also { addView(it) }
                            // Each entry maps a label to a key path; the path is resolved through
                            // the configuration, and entries that resolve to null get no row.
                            for ((key, value) in memberDisplayedInfos) {
                                val valueFromMembership = ksConfiguration.memberInfoForKeyPath(value)
                                if (valueFromMembership != null) {
                                    KSLabeledText(mRootActivity!!).apply {
                                        layoutParams = labeledTextLayoutParams
                                        setLabel(key)
                                        setText(valueFromMembership)
                                    }.also { addView(it) }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Spaces before the logout button
        View(mRootActivity).apply {
            // Two 10 dp spacers in a row make a 20 dp gap above the logout button.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                padding10DP
            )
        }.also { rootView.addView(it) }
        View(mRootActivity).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                padding10DP
            )
        }.also { rootView.addView(it) }

        // Logout -------------------------------------------------------------------------------------------------
        KSButtonPrimary(mRootActivity!!).apply {
            setText(R.string.ks_account_member_form_logout_button_text)
            // The click only starts onLogoutClicked; whether a logout really happens is decided
            // there.
            setOnClickListener { onLogoutClicked() }
            rootView.addView(this)
        }
        View(mRootActivity).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding10DP)
        }.also {rootView.addView(it)}

        // The restore button exists only when the configuration allows purchase restore.
        if (ksConfiguration.kioskAllowPurchasesRestore()) {
            KSButtonPrimary(mRootActivity!!).apply {
                setText(R.string.ks_purchases_restore)
                setOnClickListener {
                    // Restore gets the application context and the purchase manager of the
                    // activity's kcContext.
                    val context = mRootActivity!!.applicationContext
                    RestoreUtils.restore(context, mRootActivity!!.kcContext.purchaseManager)
                }
                rootView.addView(this)
            }
        }

        // Space ----------------------------------------------------------------------------------------------------
        View(mRootActivity).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding10DP)
        }.also {rootView.addView(it)}

        // Manage external account ----------------------------------------------------------------------------------
        val externalAccountManagementUrl = ksConfiguration.memberExternalAccountManagementUrl()
        // The whole external-account block (title, message, spacer, button) is added only when a
        // management URL is configured.
        if (externalAccountManagementUrl != null) {

            // Manage external account title
            TextView(requireContext()).apply {
                setTextColor(ksConfiguration.themeH1Color())
                typeface = ksConfiguration.themeH1FontFace(requireContext())
                textSize = ksConfiguration.themeH1FontSize()
                text = ksConfiguration.memberExternalAccountManagementTitle()
            }.also {rootView.addView(it)}

            TextView(requireContext()).apply {
                setTextColor(ksConfiguration.themeH3Color())
                typeface = ksConfiguration.themeH3FontFace(requireContext())
                textSize = ksConfiguration.themeH3FontSize(requireContext())
                text = ksConfiguration.memberExternalAccountManagementMessage()
            }.also {rootView.addView(it)}

            // Space
            View(requireContext()).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding10DP)
            }.also {rootView.addView(it)}

            KSButtonPrimary(mRootActivity!!).apply {
                setText(ksConfiguration.memberExternalAccountManagementButtonText())
                setOnClickListener {
                    // The URL is read again from the configuration at click time, not taken from
                    // the value checked above; the VIEW intent opens it in whatever app handles
                    // the URI.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ksConfiguration.memberExternalAccountManagementUrl()))
                    startActivity(intent)
                }
            }.also {rootView.addView(it) }
        }

        // Manage account -------------------------------------------------------------------------------------------
        ksConfiguration.memberManageAccountURL()?.apply {
            // Both texts come from string resources; a blank string hides its TextView, so apps
            // can turn off the title or message just by leaving the resource blank.
            val memberManageAccountTitle = requireContext().getString(R.string.member_manage_account_title)
            val memberManageAccountMessage = requireContext().getString(R.string.member_manage_account_message)
            // The spacers before and after the text block are added only when at least one of the
            // two strings has content, so an all-blank pair leaves just the button.
            val hasManageAccountMessage = memberManageAccountTitle.isNotBlank() || memberManageAccountMessage.isNotBlank()
            if (hasManageAccountMessage) {
                val space2Bis = View(requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        padding10DP
                    )
                }
                rootView.addView(space2Bis)
            }
            if (memberManageAccountTitle.isNotBlank()) {
                TextView(requireContext()).apply {
                    setTextColor(ksConfiguration.themeH1Color())
                    typeface = ksConfiguration.themeH1FontFace(requireContext())
                    textSize = ksConfiguration.themeH1FontSize()
                    text = memberManageAccountTitle
                }.also {rootView.addView(it)}
            }
            if (memberManageAccountMessage.isNotBlank()) {
                TextView(requireContext()).apply {
                    setTextColor(ksConfiguration.themeH3Color())
                    typeface = ksConfiguration.themeH3FontFace(requireContext())
                    textSize = ksConfiguration.themeH3FontSize(requireContext())
                    text = memberManageAccountMessage
                }.also {rootView.addView(it)}
            }
            if (hasManageAccountMessage) {
                val space2 = View(requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        padding10DP
                    )
                }
                rootView.addView(space2)
            }
            KSButtonPrimary(mRootActivity!!).apply {
                setText(R.string.member_manage_account_button_text)
                setOnClickListener {
                    // As with the external account link, the URL is fetched again from the
                    // configuration when clicked.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ksConfiguration.memberManageAccountURL()))
                    startActivity(intent)
                }
            }.also { rootView.addView(it) }
        }

        return scrollView
    }

    /** Logout */
    fun onLogoutClicked() {
        // Dependencies come from the application object; if it does not implement DIProvider, the
        // click does nothing.
        if (rootActivity.applicationContext !is DIProvider) {
            return
        }

        val diProvider = rootActivity.applicationContext as DIProvider
        val dependencies = diProvider.getDependencies()
        val loginRepository = dependencies.loginRepository
        // The member is captured when the button is tapped; a null here later makes the chain
        // complete without logging out.
        val member = KCMember.getMainAuthenticatedMember()
        val authConfiguration =
            dependencies.authConfiguration

        // defer puts off the decision until subscription, and subscribeOn(mainThread) runs it on
        // the main thread so the dialog can be shown; the later steps switch to the IO scheduler,
        // and the subscription is added to mDisposables.
        Single.defer {
            // Ask for confirmation when issues are being downloaded; true to perform the logout
            when {
                // No authenticated member: emit false, so nothing is logged out.
                member == null ->
                    Single.just(false)
                // Any pending download or install triggers the confirmation dialog, whose answer
                // becomes the decision; otherwise logout goes ahead at once.
                Utils.isAnyPendingDownloadOrInstallation() ->
                    showLogoutConfirmation()
                else ->
                    Single.just(true)
            }
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .flatMapCompletable { shouldLogout: Boolean ->
                when {
                    // A declined or impossible logout completes quietly, and only the debug
                    // "completed" log follows.
                    !shouldLogout -> Completable.complete()
                    // OAuth2 logout is handed to a separate activity; the chain moves back to the
                    // main thread so startActivity runs there.
                    authConfiguration.loginMethod == LoginMethod.OAUTH2_V5 ->
                        Completable.complete()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete { openSsoLogout() }
                    // Password-based V5 logins go through LogoutUseCase, built with the
                    // credentials and login repositories.
                    authConfiguration.loginMethod == LoginMethod.LOGIN_PASSWORD_V5 -> {
                        val useCase =
                            LogoutUseCase(dependencies.credentialsRepository, loginRepository)
                        useCase.logoutMemberV5()
                    }
                    else -> loginRepository.logout()
                }
            }
            .subscribe(
                { Log.d(TAG, "onLogoutClicked: completed") },
                { error -> Log.e(TAG, "onLogoutClicked: error: ${error.message}"); error.printStackTrace() }
            )
            .let(mDisposables::add)
    }

    /** Display logout confirm popup
     * @return [Single] with [Boolean] value, true to confirm the operation, false to cancel
     */
    fun showLogoutConfirmation(): Single<Boolean> {
        // The Single emits only when one of the two buttons is pressed, with true for OK and false
        // for Cancel.
        return Single.create { emitter: SingleEmitter<Boolean> ->
            AlertDialog.Builder(rootActivity)
                .setMessage(R.string.ks_core_popup_warning_logout_will_cancel_download)
                .setPositiveButton(android.R.string.ok){ _,_ ->
                    removeDownloadedIssues()
                    // Local issue content is deleted on the main thread before true is emitted, so
                    // the cleanup ends before the logout step starts.
                    emitter.onSuccess(true);
                }
                .setNegativeButton(android.R.string.cancel) { _,_ -> emitter.onSuccess(false) }
                .show()
        }
    }

    /** Remove all downloaded issues */
    fun removeDownloadedIssues() {
        // Matches releases that are downloading, paused, queued, installing or already downloaded,
        // so finished downloads are removed as well as pending ones.
        Utils.getRealmInstance()
            .where(KCIssueRelease::class.java)
            .equalTo("rawStatus", KCIssueRelease.Status.DOWNLOADING.toInt())
            .or().equalTo("rawStatus", KCIssueRelease.Status.PAUSED.toInt())
            .or().equalTo("rawStatus", KCIssueRelease.Status.QUEUED.toInt())
            .or().equalTo("rawStatus", KCIssueRelease.Status.INSTALLING.toInt())
            .or().equalTo("rawStatus", KCIssueRelease.Status.DOWNLOADED.toInt())
            .findAll()
            .forEach {
                // Releases without a parent issue are skipped; content is removed per parent
                // issue, so a parent shared by several matching releases is passed to
                // removeIssueContent more than once.
                if (it.parentIssue != null) {
                    KSActionsUtils.removeIssueContent(rootActivity.kcContext, it.parentIssue!!)
                }
            }
    }

    /**
     * Used only by the OAuth2 logout branch, which calls it on the main thread; the SSO activity
     * does the rest of the logout.
     */
    fun openSsoLogout() {
        startActivity(SsoLogoutActivity.newIntent(requireContext()))
    }

}
