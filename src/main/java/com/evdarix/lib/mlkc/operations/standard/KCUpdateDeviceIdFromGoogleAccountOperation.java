/*
 * Replaces the stored device id with one derived from a Google account the user picks, then
 * reports the outcome to the context's listeners. execute gathers the context listeners that
 * implement ContextListener and hands startAccountFlow to notifyWillStart as a callback.
 * checkPermissionAndPickAccount asks for GET_ACCOUNTS if needed, warns when several Google
 * accounts exist, and then launchAccountPicker opens the system chooser. Permission and chooser
 * results come back from the host activity through the static onRequestPermissionsResult and
 * onActivityResult, which reach the operation through the shared sRunningOperation field.
 * handleAccountPickerResult stores the new id, completeUpdate reports success after the device
 * token is invalidated, and finish clears sRunningOperation and notifies the listeners.
 */
package com.evdarix.lib.mlkc.operations.standard;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.common.AccountPicker;
import com.evdarix.lib.mlkc.AppResources;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.general.KCMD5;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

//region KCUpdateDeviceIdFromGoogleAccountOperation

public final class KCUpdateDeviceIdFromGoogleAccountOperation extends KCBaseOperation<KCUpdateDeviceIdFromGoogleAccountOperation, KCUpdateDeviceIdFromGoogleAccountOperation.Response>
{
    /**
     * Only context listeners implementing this interface are told about this operation; if none
     * are registered, execute and finish stop before notifying anyone.
     */
    public interface ContextListener extends KCUpdateDeviceIdFromGoogleAccountOperationContextListener { }

    /**
     * Success result holding whether the device id changed and the Google account name it was
     * derived from.
     */
    public static class Response
    {
        /**
         * True only when the new id differs from the id stored before, so choosing the same
         * account again gives false.
         */
        public final boolean didChangeDeviceId;
        public final String accountName;

        public Response(boolean didChangeDeviceId, String accountName)
        {
            this.didChangeDeviceId = didChangeDeviceId;
            this.accountName = accountName;
        }
    }

    /**
     * The operation currently in the account flow, which lets the static callbacks below reach it;
     * set in checkPermissionAndPickAccount and cleared in finish only while it still points at
     * that operation.
     */
    public static KCUpdateDeviceIdFromGoogleAccountOperation sRunningOperation = null;
    public static final String TAG = "KCUpdateDeviceIdFromGoogleAccountOperation";

    /**
     * Must be called from the host activity's onActivityResult; kcCtx is not used, and the result
     * is forwarded whatever its request code.
     */
    public static void onActivityResult(@NonNull KCContext kcCtx, int requestCode, int resultCode, @NonNull Intent data)
    {
        if (sRunningOperation != null)
        {
            sRunningOperation.handleAccountPickerResult(requestCode, resultCode, data);
        }
        else
        {
            Log.w(TAG, "There is no resumable operation to retrieve device id from google account.");
        }
    }

    /**
     * Must be called from the host activity's permission callback; a grant restarts at
     * checkPermissionAndPickAccount, which checks the permission again, while a denial fails the
     * operation, and with no running operation the call is ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (sRunningOperation != null)
        {
            // An interrupted permission request delivers empty result arrays
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                sRunningOperation.checkPermissionAndPickAccount();
            }
            else
            {
                sRunningOperation.triggerFailure("GET_ACCOUNT permission not granted by user.");
            }
        }
    }

    public KCUpdateDeviceIdFromGoogleAccountOperation(@NonNull KCContext kcCtx)
    {
        // The flow shows a dialog and starts an activity, which Android requires on the main
        // thread.
        super(kcCtx, Worker.MAIN);
    }

    @Override
    public void execute()
    {
        // Only one account flow at a time: while another operation is held in sRunningOperation,
        // this one fails with code -2 and leaves that field untouched.
        if (sRunningOperation != null)
        {
            triggerFailure(-2, "There is already an operation running to compute device id from google account.");
            return;
        }

        List<ContextListener> subListeners = new ArrayList<>();
        for (KCContextListener listener : mKCCtx.getListeners())
        {
            if (listener instanceof ContextListener)
                subListeners.add((ContextListener) listener);
        }

        // With no interested listener the operation returns here without starting the flow or
        // reporting any result.
        if (subListeners.isEmpty()) return;

        KCUpdateDeviceIdFromGoogleAccountOperationExtKt.notifyWillStart(this, subListeners, 0, this::startAccountFlow);
    }

    @Override
    public void finish()
    {
        // The identity check keeps an operation rejected in execute from clearing the one still
        // running; clearing before notifying lets a listener start a new operation without hitting
        // the -2 check.
        if (sRunningOperation == this) sRunningOperation = null;

        List<ContextListener> subListeners = new ArrayList<>();
        for (KCContextListener listener : mKCCtx.getListeners())
        {
            if (listener instanceof ContextListener)
                subListeners.add((ContextListener) listener);
        }

        if (subListeners.isEmpty()) return;

        // The labelled block sends notifyDidFail when a result error was set and notifyDidFinish
        // otherwise, never both.
        error:
        {
            if (getResultError() == null) break error;
            KCUpdateDeviceIdFromGoogleAccountOperationExtKt.notifyDidFail(KCUpdateDeviceIdFromGoogleAccountOperation.this, subListeners, 0, () -> null);
            return;
        }

        KCUpdateDeviceIdFromGoogleAccountOperationExtKt.notifyDidFinish(KCUpdateDeviceIdFromGoogleAccountOperation.this, subListeners, 0, () -> null);
    }

    //region Account flow

    public final Unit completeUpdate(String encodedEmail, String previousDeviceId, String accountName)
    {
        // Called back once the device token is invalidated; rights are invalidated before success
        // is reported, and comparing the new id with the previous one fills didChangeDeviceId.
        mKCCtx.invalidateRights();
        triggerSuccess(new Response(!encodedEmail.equals(previousDeviceId), accountName));

        return Unit.INSTANCE;
    }

    /**
     * Starts the account flow by running the permission check and account picking.
     */
    public final Unit startAccountFlow()
    {
        checkPermissionAndPickAccount();

        return null;
    }

    /**
     * Opens the system chooser limited to com.google accounts, preselecting the account saved by
     * handleAccountPickerResult when it is still on the device; if several accounts match that
     * name, the last one wins.
     */
    public final void launchAccountPicker(Activity activity, Account[] accounts)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mKCCtx.getAndroidContext());
        Account selectedAccount = null;

        String storedAccName = preferences.getString("SP_SELECTED_GOOGLE_ACCOUNT", null);
        if (storedAccName != null)
        {
            for (Account account : accounts)
                if (account.name.equals(storedAccName)) selectedAccount = account;
        }

        Intent intent = AccountPicker.newChooseAccountIntent(selectedAccount, null, new String[] { "com.google" }, false, activity.getString(AppResources.string.kc_choose_google_account_description), null, null, null);

        try
        {
            // The chooser's result comes back through the static onActivityResult; if no activity
            // can handle the intent, the operation fails instead of waiting.
            activity.startActivityForResult(intent, 0x65);
        }
        catch (ActivityNotFoundException exception)
        {
            triggerFailure(TAG, "Activity not found exception.");
        }
    }

    public final void checkPermissionAndPickAccount()
    {
        // Set before anything else so that both the permission result and the chooser result can
        // find this operation; after a permission grant this runs again and sets the same value.
        sRunningOperation = KCUpdateDeviceIdFromGoogleAccountOperation.this;

        final Activity activity = mKCCtx.getCurrentActivity();
        if (activity != null)
        {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)
            {
                // Returns here; the flow resumes from onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.GET_ACCOUNTS }, 0xFAC);
                return;
            }

            final AccountManager accManager = AccountManager.get(mKCCtx.getAndroidContext());
            final Account[] accounts = accManager.getAccountsByType("com.google");

            // Zero or one account opens the chooser directly; with two or more a warning is shown
            // first, and only its OK button continues to the chooser.
            if (accounts.length <= 1)
            {
                launchAccountPicker(activity, accounts);
            }
            else
            {
                new AlertDialog.Builder(activity)
                        .setMessage(AppResources.string.multiple_account_warning)
                        .setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                // Back or a touch outside ends the flow, so finish() clears sRunningOperation.
                                triggerFailure(TAG, "Multiple account warning dismissed.");
                            }
                        })
                        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                launchAccountPicker(activity, accounts);
                            }
                        }).show();
            }
        }
        else
        {
            triggerFailure(TAG, "Activity is null. Cannot launch Intent.");
        }
    }

    public final void handleAccountPickerResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than RESULT_OK, or a missing or empty account name, ends in the failure
        // with code -16 below; the request code is not checked.
        if (resultCode == Activity.RESULT_OK)
        {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (accountName != null && !accountName.isEmpty())
            {
                // Read before it is overwritten so completeUpdate can tell whether the id changed.
                String previousDeviceID = mKCCtx.getSettings().getDeviceId(mKCCtx);
                // The new id is KCMD5.encode applied to a fixed prefix followed by the account
                // name, so the same account yields the same id each time.
                String googleDeviceID = KCMD5.encode("<DEVICE_ID_SALT>" + accountName);
                mKCCtx.getSettings().setDeviceId(mKCCtx, googleDeviceID);
                mKCCtx.getSettings().setIsGoogleAccountDeviceId(true);

                // Storing the selected google account for potential multiple accounts case
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mKCCtx.getAndroidContext());
                preferences.edit().putString("SP_SELECTED_GOOGLE_ACCOUNT", accountName).apply();

                // Success is reported only from this callback, after the device token is
                // invalidated.
                mKCCtx.invalidateDeviceToken(() -> completeUpdate(googleDeviceID, previousDeviceID, accountName));

                return;
            }
        }

        triggerFailure(-16, "Unable to update device id. It appears the user didn't provide any valid google account.");
    }

    //endregion
}

//endregion
