/*
 * Builds the settings screen in code as a vertical list of switches inside a ScrollView, each
 * group shown only when the app configuration turns it on. Every switch reads and writes one
 * KSSetting boolean under its key. The Wi-Fi switch also updates the kiosk context's live
 * settings, and each per-title switch posts an event naming its title. When the title picker is
 * on, one switch per catalog title replaces the single auto-download switch.
 */
package com.evdarix.mlks.module.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.evdarix.dependencyinjection.manager.KcTitleManager;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.core.utilities.model.KSSetting;
import com.evdarix.mlks.module.base.KSFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings screen (drawer SETTINGS): auto-download of the last issue (one switch, or one per
 * title with the title picker), auto-download of add-ins, and downloads on Wi-Fi only. The values
 * are kept as KSSetting booleans under the keys that the auto-download and the download actions read.
 */
public class KSSettingsFragment extends KSFragment {

    /**
     * These keys are read outside this screen: KCUtils reads the same literal "WIFI_ONLY" when it
     * builds the core configuration, so changing this value alone would split the two.
     */
    public static final String AUTO_DOWNLOAD_ADDINS_TITLE = "AUTO_DOWNLOAD_ADDINS_TITLE";
    public static final String WIFI_ONLY = "WIFI_ONLY";

    @Nullable
    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(AppResources.string.home_menu_settings);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Context context = requireContext();
        final ScrollView scrollView = new ScrollView(context);
        final LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes a single direct child, so every switch goes into this LinearLayout
        // rather than into the ScrollView itself.
        scrollView.addView(list);

        if (mConfiguration.settingsShowAutoDownloadLastIssueSetting()) {
            if (mConfiguration.settingsShowAutoDownloadLastIssueTitlePicker()) {
                // Only titles in the catalog, sorted by position. Each key is the prefix followed
                // by the title's mid, so every title keeps its own boolean. With no catalog
                // titles, this branch adds no switch at all.
                for (KCTitle title : Utils.getRealmInstance().where(KCTitle.class).equalTo("inCatalog", true).sort("position").findAll()) {
                    final String mid = title.getMid();
                    addSwitch(list, context.getString(AppResources.string.settings_cell_download_automatically_title) + " - " + title.getName(),
                            KcTitleManager.AUTO_DOWNLOAD_TITLE_PREFIX + mid, mid);
                }
            } else {
                // Without the picker there is one switch under the shared key, and no mid is
                // passed, so no title event is posted.
                addSwitch(list, context.getString(AppResources.string.settings_cell_download_automatically_title), KcTitleManager.AUTO_DOWNLOAD_TITLE, null);
            }
        }
        if (mConfiguration.settingsShowAutoDownloadAddInsSetting()) {
            addSwitch(list, context.getString(AppResources.string.settings_cell_download_automatically_addins_title), AUTO_DOWNLOAD_ADDINS_TITLE, null);
        }
        if (mConfiguration.settingsShowWifiDownloadOnlySetting()) {
            addSwitch(list, context.getString(AppResources.string.settings_cell_download_wifionly_title), WIFI_ONLY, null);
        }
        return scrollView;
    }

    /**
     * One switch for one boolean setting; a title's switch also tells the observers which title was
     * added to or removed from the auto-download.
     */
    private void addSwitch(LinearLayout list, String label, final String key, @Nullable final String titleMid) {
        final SwitchCompat switchView = new SwitchCompat(list.getContext());
        // Converts 16dp to pixels: at density 2.0 the padding is 32px, and at 1.5 it is 24px. The
        // cast drops any fraction.
        final int padding = (int) (16 * list.getResources().getDisplayMetrics().density);
        switchView.setPadding(padding, padding, padding, padding);
        switchView.setText(label);
        // The initial state comes from the stored value, which is off when unset. It is set before
        // the listener is attached, so this call writes or posts nothing.
        switchView.setChecked(KSSetting.getBoolean(getRootActivity().getKCContext(), key, false));
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            KSSetting.setBoolean(buttonView.getContext(), key, isChecked);
            // KCUtils hands the stored value to the core only when it builds and loads a
            // configuration, so the live context setting is updated here as well.
            if (WIFI_ONLY.equals(key)) getRootActivity().getKCContext().getSettings().setIsWifiOnly(isChecked);
            if (titleMid != null) {
                // The event carries the title's mid under "titleMid". Checking the switch sends
                // the add event, and unchecking sends the remove event.
                final Map<String, Object> infos = new HashMap<>(1);
                infos.put("titleMid", titleMid);
                getRootActivity().getKSEvents().onNext(new KSEvent(isChecked
                        ? KSEvent.Event.SETTINGS_ADD_AUTODOWNLOAD_TITLE
                        : KSEvent.Event.SETTINGS_REMOVE_AUTODOWNLOAD_TITLE, infos));
            }
        });
        list.addView(switchView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
