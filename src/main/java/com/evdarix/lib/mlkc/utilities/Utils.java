package com.evdarix.lib.mlkc.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.model.module.KCRealmModule;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCDownloadIssueReleaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCInstallIssueReleaseOperation;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

/**
 * Kiosk Core misc. methods
 */
public final class Utils
{
    /**
     * schemaVersion must equal the last version handled in Migrations.migrate. Raising it needs a
     * matching migration step.
     */
    public static final RealmConfiguration realmConfig = new RealmConfiguration.Builder()
            .name("mlkc.realm").schemaVersion(9)
            .modules(new KCRealmModule()).migration(new Migrations())
            .build();

    /**
     * @return Kiosk Core's {@link RealmConfiguration}.
     */
    public static RealmConfiguration getRealmConfiguration()
    {
        return realmConfig;
    }

    /**
     * @return Kiosk Core's {@link Realm} instance, with deletion on migration needed.
     */
    public static Realm getRealmInstance()
    {
        Realm realmInstance;

        try
        {
            realmInstance = Realm.getInstance(realmConfig);
        }
        catch (RealmMigrationNeededException exception)
        {
            // The whole database file is deleted and recreated empty, so all stored data is lost.
            // The second getInstance is not guarded.
            Realm.deleteRealm(realmConfig);
            realmInstance = Realm.getInstance(realmConfig);
        }

        return realmInstance;
    }

    /**
     * Helper method. As every issue asset is mandatory (archive, ticket, cover and widget), we consider any pending download operation (or installation),
     * could lead to a failure if the application is killed.
     *
     * @return if there is any pending (or executing) download operation.
     */
    public static boolean isAnyPendingDownloadOrInstallation()
    {
        // Checks both downloads and installations, since an interrupted one of either leaves an
        // issue incomplete.
        return (KCBaseOperation.getFirstPendingOperation(KCDownloadIssueReleaseOperation.class) != null || KCBaseOperation.getFirstPendingOperation(KCInstallIssueReleaseOperation.class) != null);
    }

    /**
     * Helper method, check whether device is currently connected or not.
     *
     * @return true if network is available for use, false otherwise.
     */
    public static boolean isConnected(@NonNull Context context)
    {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        if (connManager != null && (networkInfo = connManager.getActiveNetworkInfo()) != null)
            return networkInfo.isConnected();
        else
            return false;
    }

    /**
     * Helper method, check whether device is currently connected and if wifi only option is settled, if connected to WiFi.
     *
     * @return true if network is available for use, false otherwise.
     */
    public static boolean isConnectedConsideringWifiOnly(@NonNull KCContext context)
    {
        // With wifi-only off, any connection counts. With it on, the active network must also be
        // Wi-Fi.
        return isConnected(context.getAndroidContext()) && (!context.getSettings().isWifiOnly() || isWifiConnected(context.getAndroidContext()));
    }

    /**
     * Helper method, check if network is currently connected on Wifi.
     *
     * @return true if network is available for use, false otherwise.
     */
    public static boolean isWifiConnected(@NonNull Context context)
    {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;
        if (connManager != null && (networkInfo = connManager.getActiveNetworkInfo()) != null)
            return networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        return false;
    }
}
