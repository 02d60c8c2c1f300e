/*
 * App-specific overrides of the base configuration. Issues are not sold under a single product id,
 * restoring purchases is allowed, and the bottom menu gains one extra entry. The menu comes from
 * an anonymous KSMenuConfiguration whose initBottomMenu copies the inherited items and then
 * appends an in-app URL item.
 */
package com.evdarix.app;

import com.tallelia.parismatch.mag.AppResources;
import com.evdarix.app.generated.BaseConfiguration;
import com.evdarix.mlks.config.menu.KSMenuConfiguration;
import com.evdarix.mlks.config.menu.KSMenuItem;
import com.evdarix.mlks.config.menu.KSMenuTypeItem;

import java.util.ArrayList;
import java.util.List;

public class AppConfiguration extends BaseConfiguration {
    @Override
    public boolean hasSingleProductIdForIssues()
    {
        return false;
    }

    @Override
    public boolean kioskAllowPurchasesRestore() {
        return true;
    }

    @Override
    public KSMenuConfiguration initMenuConfiguration() {
        return new KSMenuConfiguration(this) {
            @Override
            public List<KSMenuItem> initBottomMenu() {
                // Copied into a new ArrayList so the append below works even if the inherited list
                // is unmodifiable, and so the parent's list is never changed.
                List<KSMenuItem> bottomMenu = new ArrayList<>(super.initBottomMenu());

                // Appended last, so it appears after all inherited items. It opens the info_url
                // string inside the app, with the home_info label and the lamp icon.
                bottomMenu.add(new KSMenuItem(KSMenuTypeItem.URL_IN_APP, 100,
                        AppConfiguration.this.mContext.getString(AppResources.string.info_url),
                        AppResources.string.home_info,
                        AppResources.drawable.ic_lamp,
                        true));

                return bottomMenu;
            }
        };
    }
}
