/*
 * Supplies default values for app settings as overridable methods, so a concrete subclass changes
 * behaviour by overriding only the methods it needs. Many defaults come from other methods rather
 * than constants. Colours come from themeMainTintColor and themeMainTextColor, fonts from
 * themeMainFontFace and the H1 to H3 sizes, and several flags from kioskDisplayMode, so one
 * override can change many results. Nested configuration objects are built lazily through get/init
 * pairs and cached in public fields. The methods that format issue text read mContext, so
 * setContext must be called before them.
 */
package com.evdarix.mlks.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.StringRes;

import com.evdarix.lib.mlkc.config.IAppInfoConfiguration;
import com.evdarix.lib.mlkc.config.IReaderConfiguration;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.model.FeedSource;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.authentication.IAuthConfiguration;
import com.evdarix.lib.mlkc.model.authentication.MLAuthConfiguration;
import com.evdarix.lib.mlkc.model.carousel.KCCarousel;
import com.evdarix.lib.mlkc.model.consents.IConsentsConfiguration;
import com.evdarix.lib.mlkc.model.feed.KCFeed;
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle;
import com.evdarix.lib.mlkc.model.legal.ILegalConfiguration;
import com.evdarix.lib.mlkc.model.legal.KSLegalConfiguration;
import com.evdarix.lib.mlkc.model.tracking.IXitiConfiguration;
import com.evdarix.lib.mlkc.model.tracking.XitiConfiguration;
import com.evdarix.lib.mlkc.utilities.general.KCKeyPath;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.config.feed.DefaultArticleFeedConfiguration;
import com.evdarix.mlks.config.feed.IArticleFeedConfiguration;
import com.evdarix.mlks.config.firebasedl.IFirebaseDLConfiguration;
import com.evdarix.mlks.config.firebasedl.KSFirebaseDLConfiguration;
import com.evdarix.mlks.config.menu.KSMenuConfiguration;
import com.evdarix.mlks.config.tracking.IComscoreConfiguration;
import com.evdarix.mlks.config.tracking.IPianoConfiguration;
import com.evdarix.mlks.core.KSApplication;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.core.ui.marketing.KSMarketingCarouselView;
import com.evdarix.mlks.core.utilities.KSDateFormatter;
import com.evdarix.mlks.models.KSOffersMarketingItem;
import com.evdarix.mlks.models.MLKSOffersPublicationType;
import com.evdarix.mlks.module.base.KSWebViewDialogFragment;
import com.evdarix.mlks.module.home.HomeContract;
import com.evdarix.mlks.module.home.models.HomeMenuItemModel;
import com.evdarix.mlks.utils.KSActionsUtils;
import com.evdarix.mlks.utils.Utils;
import com.evdarix.networking.ApiConfiguration;
import com.evdarix.networking.IApiConfiguration;

import io.reactivex.Observer;
import io.reactivex.functions.Consumer;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class KSConfiguration implements IAppInfoConfiguration, IConsentsConfiguration, IReaderConfiguration {

    /**
     * Groups the string resource id and two colour resource ids used to draw one text label. The
     * values are fixed at construction and exposed both as public final fields and through getters
     * that return the same numbers.
     */
    public static final class LabelResources {

        public final int text;
        public final int textColor;
        public final int backgroundColor;

        /**
         * Stores the three ids exactly as given with no check, so an invalid or zero id passes
         * through unchanged.
         */
        public LabelResources(@StringRes int text,
                              @ColorRes int textColor,
                              @ColorRes int backgroundColor) {
            this.text = text;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
        }

        @ColorRes
        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getText() {
            return text;
        }

        @ColorRes
        public int getTextColor() {
            return textColor;
        }
    }

    /**
     * Context used by frontIssueTextForIssue and frontIssueTextForAllIssues to load strings. It is
     * null until setContext runs, and no other method in this class assigns it.
     */
    protected Context mContext;
    /**
     * These seven fields cache the objects built by the matching get/init methods below. Because
     * they are public, assigning one directly makes its getter return that object and skip the
     * init method. Setting one back to null makes the next get call rebuild it.
     */
    public IApiConfiguration apiConfiguration;
    public IAuthConfiguration authConfiguration;
    public KSMenuConfiguration menuConfiguration;
    public IFirebaseDLConfiguration firebaseDLConfiguration;
    public IArticleFeedConfiguration articleFeedConfiguration;
    public IXitiConfiguration xitiConfiguration;
    public ILegalConfiguration legalConfiguration;



    /**
     * General / About
     */

    public @Nullable String aboutText(@NonNull Context context) {
        return null;
    }

    public @Nullable String aboutContactSupportReceiver() {
        return null;
    }

    public @Nullable String aboutContactSupportCC() {
        return null;
    }

    /**
     * Falls back through appLogoImageLight to appLogoImage, which returns null here, so the result
     * is null unless a subclass overrides one of those three methods.
     */
    public @Nullable @DrawableRes Integer aboutImage() {
        return this.appLogoImageLight();
    }

    public @ColorInt int aboutLogoBackgroundColor(@NonNull Context context) {
        // Follows navigationTintColor, which itself returns themeMainTintColor, so overriding
        // either of those also changes this colour.
        return this.navigationTintColor(context);
    }

    public @NonNull String aboutEvdarixText(@NonNull Context context) {
        return context.getString(AppResources.string.ks_about_evdarix_text);
    }

    public @NonNull String aboutEvdarixWebsiteURL(@NonNull Context context) {
        return context.getString(AppResources.string.ks_about_evdarix_website);
    }

    /**
     * Push Notifications
     */

    public Boolean batchUseDefaultListener() {
        return true;
    }

    public @Nullable String batchApiKey() {
        return null;
    }

    public boolean pushEnableNotifications() {
        return false;
    }


    /**
     * The sender ID of your application for Google Cloud Messaging.
     *
     * @param context Android Context
     *
     * @return String
     */
    public @NonNull String gcmSenderId(@NonNull Context context) {
        return context.getString(AppResources.string.gcm_sender_id);
    }

    /**
     * Notifications / Push
     */

    public @DrawableRes
    int pushNotificationIcon() {
        // 0 is never a valid Android resource id, so any real icon has to come from an override.
        return 0;
    }

    /**
     * Tune Access
     */

    public @NonNull
    String tuneAdvertiserId() {
        return "";
    }

    public @NonNull
    String tuneConversionKey() {
        return "";
    }


    /**
     * Analytics
     */
    public boolean enableAnalytics() {
        return true;
    }

    public Observer<KSEvent> analyticsTaggingPlan(@NonNull Context context) {
        // The return type is not annotated, but this default returns null, so callers have to
        // handle a missing observer.
        return null;
    }

    public boolean localyticsEnabled() {
        return false;
    }


    /**
     * Mail
     */

    public @Nullable
    String textToAddToMailSignature() {
        // The token is read once into a local, so the null check and the formatting see the same
        // value. The result is one line ending in a newline, or the empty string when the token is
        // null, so this default never returns null.
        String FIREBASE_TOKEN = KSActionsUtils.FIREBASE_TOKEN;
        String res = "";
        if (FIREBASE_TOKEN != null) {
            res += String.format("Firebase Token : %s\n",FIREBASE_TOKEN);
        }
        return res;
    }

    public boolean shouldAlwaysJoinLogsToSupportMail() {
        return false;
    }


    public @NonNull
    String deepLinksPrefix() {
        return "kiosk+";
    }

    public @Nullable
    String newsUrl() {
        return null;
    }


    public boolean memberEnableSync() {
        // True only while memberWebAuthUrl returns null. A subclass that supplies a web auth URL
        // turns sync off unless it also overrides this method.
        return this.memberWebAuthUrl() == null;
    }

    public @Nullable
    String memberWebAuthUrl() {
        return null;
    }


    public @NonNull
    String googleProjectNumber() {
        return "";
    }


    /**
     * Colors
     */

    public @ColorInt
    int themeMainBackgroundColor() {
        // Opaque white in 0xAARRGGBB form. The other literal colours in this class use the same
        // layout, so 0xFF666666 below is an opaque grey.
        return 0xFFFFFFFF;
    }

    public @ColorInt
    int themeMainTextColor() {
        return 0xFF666666;
    }

    public @ColorInt
    int themeMainTintColor(@NonNull Context context) {
        // Resolved from a colour resource through the given context, so the value can follow that
        // context's configuration. Context.getColor needs API level 23.
        return context.getColor(AppResources.color.theme_main_tint_color);
    }

    public @ColorInt
    int themeMainTintColorComplement() {
        return 0xFFFFFFFF;
    }

    /**
     * Darkens the navigation tint by converting it to HSV and scaling only the value (brightness),
     * which keeps hue and saturation. Example: a tint of 0xFF3366CC has value 0.8, which scales to
     * 0.64 and gives about 0xFF2952A3. Color.HSVToColor(float[]) always yields an opaque colour,
     * so any alpha in the tint is dropped.
     */
    public @ColorInt
    int themeStatusBarColor(@NonNull Context context) {
        int color = this.navigationTintColor(context);

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Multiplying by 0.8 keeps the value inside 0..1 for any input, so no clamping is needed,
        // and a black tint stays black.
        hsv[2] *= 0.8f; // value component
        color = Color.HSVToColor(hsv);

        return color;
    }

    public @ColorInt
    int themeH1Color() {
        return this.themeMainTextColor();
    }

    public @ColorInt
    int themeH2Color() {
        return this.themeMainTextColor();
    }

    public @ColorInt
    int themeH3Color() {
        return this.themeMainTextColor();
    }

    public @ColorInt
    int navigationTintColor(@NonNull Context context) {
        return this.themeMainTintColor(context);
    }

    public @ColorInt
    int navigationTintColorComplement() {
        return this.themeMainTintColorComplement();
    }

    public @ColorInt
    int navigationTintColorComplementInactive() {
        // Keeps the RGB of navigationTintColorComplement and sets alpha to Math.round(0.7f * 255)
        // = 179 (0xB3). With the default white complement the result is 0xB3FFFFFF. The complement
        // method is called three times, so an override should return the same colour on every
        // call.
        return Color.argb(Math.round(0.7f * 255), Color.red(this.navigationTintColorComplement()), Color.green(this.navigationTintColorComplement()), Color.blue(this.navigationTintColorComplement()));
    }

    public @ColorInt
    int themePrimaryButtonBackgroundColor(@NonNull Context context) {
        return this.themeMainTintColor(context);
    }

    public @NonNull
    Typeface themePrimaryButtonFontFace(@NonNull Context context) {
        // The primary button's face and size follow the H2 settings and its text colour follows
        // the tint complement, so the button matches H2 text unless overridden.
        return this.themeH2FontFace(context);
    }

    public @Size
    float themePrimaryButtonFontSize() {
        return this.themeH2FontSize();
    }

    public @ColorInt
    int themePrimaryButtonTextColor() {
        return this.themeMainTintColorComplement();
    }

    public @ColorInt
    int snackbarCustomBackgroundColor(@NonNull Context context) {
        // Opaque white for every context. The parameter is there so overrides can resolve a
        // resource.
        return 0xffffffff;
    }


    /**
     * Marketing View
     */

    public @Nullable
    String marketingCarouselViewSourceUrlForCatalog() {
        // A non-null URL switches marketingViewHeightForCatalog from WRAP_CONTENT to a fixed
        // height. It also makes marketingViewForCatalog look up the carousel stored under this
        // URL.
        return null;
    }

    public boolean marketingViewShowedOnlyIfNotLogged() {
        return false;
    }

    public @Size
    int marketingViewHeightForCatalog(@NonNull Context context) {
        if (this.marketingCarouselViewSourceUrlForCatalog() != null) {
            // Base heights are in dp and scaled by screen density. Display mode 1 uses 350 on
            // large screens and any other mode uses 250; both use 190 on other screens. Example:
            // mode 0, large screen, density 2.0 gives Math.round(250 * 2.0) = 500 px.
            return this.kioskDisplayMode() == 1 ? Math.round((Utils.isLargeScreen(context) ? 350 : 190) * context.getResources().getDisplayMetrics().density) : Math.round((Utils.isLargeScreen(context) ? 250 : 190) * context.getResources().getDisplayMetrics().density);
        } else {
            // WRAP_CONTENT is the constant -2, a layout flag rather than a size, so the caller
            // must hand it to layout params and not treat it as pixels.
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public @Nullable
    View marketingViewForCatalog(@NonNull KSRootActivity activity) {
        // Reads the URL once, so the null check and the query use the same value.
        String sourceUrl = this.marketingCarouselViewSourceUrlForCatalog();
        if (sourceUrl != null) {
            // Queries the locally stored carousels through the Realm instance for the first whose
            // mSourceUrl equals the URL. Nothing is fetched here, so a carousel not yet saved
            // gives null. The string must match the persisted field name in KCCarousel.
            KCCarousel carousel = com.evdarix.lib.mlkc.utilities.Utils.getRealmInstance().where(KCCarousel.class).equalTo("mSourceUrl", sourceUrl).findFirst();
            // A carousel whose slide list is null or empty is treated like a missing one, so no
            // empty view is built.
            if (carousel != null && carousel.getSlides() != null && carousel.getSlides().size() > 0) {
                return new KSMarketingCarouselView(activity, carousel);
            }
        }
        return null;
    }


    public @Nullable
    String marketingCarouselViewSourceUrlForCategory(@Nullable KCCategory category) {
        return null;
    }

    public @Size
    int marketingViewHeightForCategory(@NonNull Context context, @Nullable KCCategory category) {
        // Same height rules as the catalog, keyed on marketingCarouselViewSourceUrlForCategory.
        // The category, which may be null, is only passed on to that method.
        if (this.marketingCarouselViewSourceUrlForCategory(category) != null) {
            return this.kioskDisplayMode() == 1 ? Math.round((Utils.isLargeScreen(context) ? 350 : 190) * context.getResources().getDisplayMetrics().density) : Math.round((Utils.isLargeScreen(context) ? 250 : 190) * context.getResources().getDisplayMetrics().density);
        } else {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public @Nullable
    View marketingViewForCategory(@NonNull KSRootActivity activity, @Nullable KCCategory category) {
        // Same lookup as marketingViewForCatalog, but the URL comes from the per-category method.
        // With that method's null default, this returns null for every category.
        String sourceUrl = this.marketingCarouselViewSourceUrlForCategory(category);
        if (sourceUrl != null) {
            KCCarousel carousel = com.evdarix.lib.mlkc.utilities.Utils.getRealmInstance().where(KCCarousel.class).equalTo("mSourceUrl", sourceUrl).findFirst();
            if (carousel != null && carousel.getSlides() != null && carousel.getSlides().size() > 0) {
                return new KSMarketingCarouselView(activity, carousel);
            }
        }
        return null;
    }


    /**
     * Hook with no default behaviour. Both arguments may be null, so an override must check them
     * before use.
     */
    public void showHomeBannerIfNeeded(@Nullable ViewGroup viewGroup, @Nullable KSRootActivity activity) {
        // do nothing
    }

    public int themeDefaultPadding(@NonNull Context context) {
        // getDimension returns a float already scaled to pixels, and rounding gives the nearest
        // whole pixel; for example, 16dp at density 1.5 becomes 24 px.
        return Math.round(context.getResources().getDimension(AppResources.dimen.theme_default_padding));
    }

    public int themeDefaultSpacing(@NonNull Context context) {
        return Math.round(context.getResources().getDimension(AppResources.dimen.theme_default_spacing));
    }


    /**
     * Fonts within application except rss
     */
    public @NonNull
    Typeface themeMainFontFace(@NonNull Context context) {
        // Platform default typeface in normal style. The H1 to H3, menu item and settings faces
        // all reach this method by default.
        return Typeface.defaultFromStyle(Typeface.NORMAL);
    }

    public @NonNull
    Typeface themeH1FontFace(@NonNull Context context) {
        return this.themeMainFontFace(context);
    }

    public @NonNull
    Typeface themeH2FontFace(@NonNull Context context) {
        return this.themeMainFontFace(context);
    }

    public @NonNull
    Typeface themeH3FontFace(@NonNull Context context) {
        return this.themeMainFontFace(context);
    }

    public @Size
    float themeH1FontSize() {
        // Font sizes are plain numbers with no unit attached. H1 24, H2 18 and H3 14 feed the
        // summary, login, account and settings size methods.
        return 24;
    }

    public @Size
    float themeH2FontSize() {
        return 18;
    }

    public @Size
    float themeH3FontSize(@NonNull Context context) {
        // Unlike H1 and H2, the H3 size takes a context, so the login text, account message and
        // settings subtitle sizes derived from it need one too.
        return 14;
    }


    public @ColorInt
    int downloadProgressColor(Context context) {
        return themeMainTintColor(context);
    }


    public @Nullable
    String licensePublicKey() {
        return null;
    }

    public boolean reviewEnabled() {
        return false;
    }

    public @NonNull
    String reviewUrl() {
        return "";
    }

    public @NonNull
    String tagCmsUrl() {
        return "";
    }

    public @NonNull
    Typeface menuItemFontFace(@NonNull Context context) {
        return this.themeMainFontFace(context);
    }

    public @NonNull
    Typeface menuItemPressedFontFace(@NonNull Context context) {
        return this.themeMainFontFace(context);
    }


    /**
     * Kiosk
     */

    public int kioskDisplayMode() {
        // Mode selector with default 0. Mode 1 changes the marketing view heights and hides the
        // last-issue auto-download setting, and modes 1 and 2 turn on lazy loading. Any other
        // value behaves like 0 in this class.
        return 0;
    }

    public @NonNull
    String kioskTitle(@NonNull Context context) {
        return context.getString(AppResources.string.ks_kiosk_title);
    }

    public boolean kioskAllowPurchasesRestore() {
        return true;
    }

    public boolean kioskEnablePaging() {
        return false;
    }

    public boolean kioskEnableSummary() {
        return true;
    }

    public boolean kioskEnablePreview() {
        return true;
    }

    public boolean kioskEnableSummaryForIssue(KCIssue issue) {
        // Ignores the issue and follows the global kioskEnableSummary flag. Overrides can decide
        // per issue; kioskEnablePreviewForIssue works the same way with kioskEnablePreview.
        return this.kioskEnableSummary();
    }

    public boolean kioskEnablePreviewForIssue(KCIssue issue) {
        return this.kioskEnablePreview();
    }

    public boolean kioskEnableAccountSelection() {
        return true;
    }

    public boolean libraryUseRawRightsRetrieve() {
        return false;
    }

    public boolean kioskEnableRawRights() {
        return true;
    }

    public @NonNull
    List<View> tutorialModeArticle(@NonNull KSRootActivity activity) {
        // Builds a new empty list on each call, so a caller may add to it without affecting later
        // calls.
        return new ArrayList<>(0);
    }


    /**
     * Kiosk > Membership
     */

    public @Nullable
    String kioskPointOfSaleMID() {
        return null;
    }

    public @Nullable
    String kioskBusinessMID() {
        // Defaults to the point-of-sale MID, so both are null unless one of them is overridden.
        return this.kioskPointOfSaleMID();
    }

    public @NonNull
    String memberLoginTitle(@NonNull Context context) {
        return context.getString(AppResources.string.ks_account_login_form_title);
    }

    public @NonNull
    String memberLoginMessage(@NonNull Context context) {
        return context.getString(AppResources.string.ks_account_login_form_text);
    }

    public @NonNull
    String memberLoginEmailHint(@NonNull Context context) {
        return context.getString(AppResources.string.ks_account_login_form_placeholder_login);
    }

    public @NonNull
    String memberLoginPasswordHint(@NonNull Context context) {
        return context.getString(AppResources.string.ks_account_login_form_placeholder_password);
    }

    public @Nullable
    String memberExternalAccountURL() {
        return null;
    }

    public @Nullable
    String memberManageAccountURL() {
        return null;
    }

    public @Nullable
    String memberExternalAccountManagementTitle() {
        return null;
    }

    public @Nullable
    String memberExternalAccountManagementMessage() {
        return null;
    }

    public @Nullable
    String memberExternalAccountManagementButtonText() {
        return null;
    }

    public @Nullable
    String memberExternalAccountManagementUrl() {
        return null;
    }

    public @Nullable
    String memberForgotPasswordURL() {
        return null;
    }

    public boolean memberLoginContactButton() {
        return false;
    }

    public String memberLoginFaqUrl() {
        // Not annotated, but returns null by default, so callers need a null check.
        return null;
    }

    public boolean loginPasswordEnabled() {
        return true;
    }


    public long kioskAutoRefreshTimeInterval() {
        // 300000 ms 5 minutes
        return 5 * 60 * 1000;
    }


    public int kioskIssuesByVersion() {
        return 30;
    }


    public @Nullable
    String kioskBasicAuth() {
        return null;
    }

    public @Nullable
    String kioskSlug() {
        return null;
    }

    public int kioskMaxIssueAge() {
        return 0;
    }

    public boolean kioskEnableLazyLoading() {
        // Forced lazy loading wins. Otherwise the result depends only on kioskDisplayMode being 1
        // or 2, so with the defaults (not forced, mode 0) it is false.
        return this.kioskForceEnableLazyLoading() ? true : this.kioskDisplayMode() == 1 || this.kioskDisplayMode() == 2;
    }

    public boolean kioskForceEnableLazyLoading() {
        return false;
    }

    public boolean kioskEnableBlurredBackground() {
        return true;
    }

    public @ColorInt
    int kioskBlurredBackgroundPlaceHolderColor() {
        // Black at alpha 0x44, which is 68 of 255 or about 27% opacity.
        return 0x44000000;
    }

    /**
     * Kiosk > Front Issues
     */

    public @Size
    float frontIssueFontSize() {
        return this.themeH2FontSize();
    }

    public @NonNull
    Typeface frontIssueFontFace(@NonNull Context context) {
        return this.themeH2FontFace(context);
    }

    public int frontIssueLargeLayoutThreshold(@NonNull Context context) {
        // Three cell widths, so it tracks issueViewCellWidth. On a large screen at density 2.0
        // that is Math.round(220 * 2.0) * 3 = 1320 px.
        return this.issueViewCellWidth(context) * 3;
    }

    public Map<String, LabelResources> labelizedTermsMidOnPurchasableIssuesWithConsumables() {
        // Collections.emptyMap is immutable, so putting into it throws
        // UnsupportedOperationException. An override that wants labels must return its own map
        // keyed by String; the map below has the same default.
        return Collections.emptyMap();
    }

    public Map<String, LabelResources> labelizedTermsMidOnIssuesRights() {
        return Collections.emptyMap();
    }

    public boolean frontIssueViewDisplayActionButton() {
        return true;
    }


    public int frontIssueViewBackgroundColorFilter() {
        // Same translucent black as the blurred background placeholder, returned as a plain ARGB
        // int.
        return 0x44000000;
    }

    /**
     * Joins an issue-number string and a formatted date as "number - date", returns whichever part
     * exists, or returns the empty string when neither does. The number counts only when it is
     * above 0, so 0 or a negative number is treated as absent. Needs mContext from setContext,
     * because the number string is loaded through it.
     */
    public @NonNull
    String frontIssueTextForIssue(@NonNull KCIssue issue) {
        String issueNumber = null;
        if (issue.getNumber() != null && issue.getNumber() > 0) {
            issueNumber = this.mContext.getString(AppResources.string.ks_core_issue_number, issue.getNumber());
        }

        String issueDate = null;
        if (issue.getDate() != null) {
            // Utils.getDateFormatWithPeriodicity picks the pattern from the issue and the full
            // formatter.
            SimpleDateFormat dateFormat = Utils.getDateFormatWithPeriodicity(issue, KSDateFormatter.getFullFormatter());
            issueDate = dateFormat.format(issue.getDate());

            // Uppercases only the first character, using the default locale, and keeps the rest as
            // formatted.
            issueDate = issueDate.substring(0, 1).toUpperCase().concat(issueDate.substring(1));
        }

        if (issueNumber != null && issueDate != null) {
            return issueNumber + " - " + issueDate;
        } else if (issueNumber != null) {
            return issueNumber;
        } else if (issueDate != null) {
            return issueDate;
        }
        return "";
    }

    public @NonNull
    String frontIssueTextForAllIssues(@NonNull KCIssue issue) {
        String issueNumber = null;
        if (issue.getNumber() != null && issue.getNumber() > 0) {
            issueNumber = this.mContext.getString(AppResources.string.ks_core_issue_number, issue.getNumber());
        }

        String issueDate = null;
        if (issue.getDate() != null) {
            // The only difference from frontIssueTextForIssue is that the default date formatter
            // is passed instead of the full one. The joining rules must be kept the same in both
            // methods.
            SimpleDateFormat dateFormat = Utils.getDateFormatWithPeriodicity(issue, KSDateFormatter.getDefaultDteFormatter());
            issueDate = dateFormat.format(issue.getDate());
            issueDate = issueDate.substring(0, 1).toUpperCase().concat(issueDate.substring(1));
        }

        if (issueNumber != null && issueDate != null) {
            return issueNumber + " - " + issueDate;
        } else if (issueNumber != null) {
            return issueNumber;
        } else if (issueDate != null) {
            return issueDate;
        }
        return "";
    }

    /**
     * Returns a download-state label only when the issue is OWNED and its default release is
     * installing, downloading, queued or paused. Every other case falls back to the
     * number-and-date text, or to null when the issue has no date.
     */
    public @Nullable
    String issueViewTextForIssue(@NonNull KSRootActivity activity, @NonNull KCIssue issue) {
        String status = null;

        // The default release is resolved through the activity's KCContext. When there is none, no
        // status is computed and only the date fallback applies.
        KCIssueRelease defaultRelease = KCIssue.getDefaultRelease(activity.getKCContext(), issue);
        if (defaultRelease != null) {
            KCIssue.Status issueStatus = KCIssue.getStatus(issue);
            KCIssueRelease.Status issueReleaseStatus = KCIssueRelease.getStatus(defaultRelease);

            // Any other issue status or release status hits a default branch and leaves status
            // null.
            switch (issueStatus) {
                case OWNED:
                    switch (issueReleaseStatus) {
                        case INSTALLING:
                            status = activity.getString(AppResources.string.ks_core_issue_status_installing);
                            break;
                        case DOWNLOADING:
                            status = activity.getString(AppResources.string.ks_core_issue_status_downloading);
                            break;
                        case QUEUED:
                            status = activity.getString(AppResources.string.ks_core_issue_status_waiting);
                            break;
                        case PAUSED:
                            status = activity.getString(AppResources.string.ks_core_issue_status_paused);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        // The fallback requires a date, so an issue with a number but no date returns null here.
        // The fallback loads its number string through mContext, not through the activity.
        if (status == null && issue.getDate() != null) {
            status = this.frontIssueTextForAllIssues(issue);
        }

        return status;
    }


    /**
     * Kiosk > Front Issues > Title text
     */

    public @NonNull
    Typeface frontIssueTitleFontFace() {
        return Typeface.defaultFromStyle(Typeface.BOLD);
    }

    public float frontIssueTitleFontSize(@NonNull Context context) {
        // Sizes differ by screen class only: 28 on large screens and 26 otherwise.
        return Utils.isLargeScreen(context) ? 28 : 26;
    }

    public @ColorInt
    int frontIssueTitleColor() {
        return Color.WHITE;
    }

    public String frontIssueTitleTextForTitle(@NonNull KCTitle title) {
        return title.getName();
    }

    /**
     * Kiosk > Front Issues > Color
     */

    public @ColorInt
    int frontIssueColor() {
        // White at alpha 0xDD, which is 221 of 255 or about 87% opacity.
        return 0xDDFFFFFF;
    }

    /**
     * Kiosk > Front Issues > Geometry
     */

    public @Size
    int frontIssueViewHeight(@NonNull Context context) {
        // 350 dp normally and 500 dp on large screens, converted to pixels; at density 3.0 a
        // normal screen gets 1050 px.
        return Math.round((Utils.isLargeScreen(context) ? 500 : 350) * context.getResources().getDisplayMetrics().density);
    }

    public @Size
    int issueViewCellHeight(@NonNull Context context) {
        // The height is 1.5 times the cell width, so overriding issueViewCellWidth changes both; a
        // 320 px width gives 480 px.
        return Math.round(this.issueViewCellWidth(context) * 1.5f);
    }

    public @Size
    int issueViewCellWidth(@NonNull Context context) {
        // Cells are 160 dp normally and 220 dp on large screens, which is 320 or 440 px at density
        // 2.0. frontIssueLargeLayoutThreshold and issueViewCellHeight both derive from this.
        if (Utils.isLargeScreen(context)) {
            return Math.round(220 * context.getResources().getDisplayMetrics().density);
        } else {
            return Math.round(160 * context.getResources().getDisplayMetrics().density);
        }
    }


    /**
     * Kiosk > Library
     */


    public boolean libraryAllowTitleFilter() {
        return false;
    }

    public boolean libraryEnableMyPurchase() {
        // Tied to kioskContainsPurchases, so overriding that to false also turns this off unless
        // this method is overridden too.
        return this.kioskContainsPurchases();
    }

    public boolean libraryDisableMyEditions() {
        return false;
    }

    /**
     * Kiosk > Catalog
     */

    public boolean catalogLargeThumbnails() {
        return false;
    }

    public @ColorInt
    int catalogCategoryBackgroundColor(int categoryIndex, @Nullable KCCategory category) {
        // Alternates by index parity: indexes 0, 2 and 4 get the primary colour (white by
        // default), and 1 and 3 get the secondary (0xFFEEEEEE). Java's % keeps the sign, so a
        // negative odd index gives -1 and also takes the secondary colour. The category does not
        // affect this default.
        return categoryIndex % 2 == 0 ? this.catalogCategoryPrimaryBackgroundColor() : this.catalogCategorySecondaryBackgroundColor();
    }

    public @ColorInt
    int catalogCategoryPrimaryBackgroundColor() {
        return 0xFFFFFFFF;
    }

    public @ColorInt
    int catalogCategorySecondaryBackgroundColor() {
        return 0xFFEEEEEE;
    }

    public @Size
    int catalogCategoryHeight(@NonNull Context context) {
        // The dimension resource is already scaled to pixels, and rounding gives an int size.
        // catalogCategoryCellWidth works the same way.
        return Math.round(context.getResources().getDimension(AppResources.dimen.fragment_catalog_category_height));
    }

    public @Size
    int catalogCategoryCellWidth(@NonNull Context context) {
        return Math.round(context.getResources().getDimension(AppResources.dimen.fragment_catalog_category_cell_width));
    }


    public @Nullable
    View catalogCategoryActionView(KCCategory category) {
        return null;
    }

    /**
     * Kiosk > Catalog > Category Headers
     */

    public @ColorInt
    int categoryHeaderTitleColor(@NonNull Context context, @Nullable KCCategory category) {
        // Category header titles, summary rubric names and the login and account titles all
        // default to the theme tint.
        return this.themeMainTintColor(context);
    }

    public @Size
    float categoryHeaderTitleFontSize() {
        return this.themeH2FontSize();
    }

    public String categoryName(@NonNull KCCategory category) {
        return category.getName();
    }

    /**
     * Kiosk > Edition Summary
     */

    public @Size
    float summaryRubricNameFontSize() {
        return this.themeH1FontSize();
    }

    public @NonNull
    Typeface summaryRubricNameFontFace(@NonNull Context context) {
        return this.themeH1FontFace(context);
    }

    public @ColorInt
    int summaryRubricNameTextColor(@NonNull Context context) {
        return this.themeMainTintColor(context);
    }

    public @Size
    float summaryArticleTitleFontSize() {
        return this.themeH2FontSize();
    }

    public @NonNull
    Typeface summaryArticleTitleFontFace(@NonNull Context context) {
        // Article titles use the H2 size with the H3 face. Both faces resolve to themeMainFontFace
        // unless overridden.
        return this.themeH3FontFace(context);
    }

    public @ColorInt
    int summaryArticleTitleTextColor() {
        return this.themeH2Color();
    }


    /**
     * Kiosk > Description View
     */

    public @Size
    float memberLoginTitleFontSize() {
        return this.themeH1FontSize();
    }

    public @NonNull
    Typeface memberLoginTitleFontFace(@NonNull Context context) {
        return this.themeH1FontFace(context);
    }

    public @ColorInt
    int memberLoginTitleColor(@NonNull Context context) {
        return this.themeMainTintColor(context);
    }

    public @Size
    float memberLoginTextFontSize(@NonNull Context context) {
        return this.themeH3FontSize(context);
    }

    public @NonNull
    Typeface memberLoginTextFontFace(@NonNull Context context) {
        return this.themeH3FontFace(context);
    }

    public @ColorInt
    int memberLoginTextColor() {
        return this.themeH3Color();
    }

    /**
     * Kiosk > Description View > External account Redirection Fragment
     */

    public @Size
    float memberExternalAccountTitleFontSize() {
        return this.themeH1FontSize();
    }

    public @NonNull
    Typeface memberExternalAccountTitleFontFace(@NonNull Context context) {
        return this.themeH1FontFace(context);
    }

    public @ColorInt
    int memberExternalAccountTitleColor(@NonNull Context context) {
        return this.themeMainTintColor(context);
    }

    public @Size
    float memberExternalAccountMessageFontSize(@NonNull Context context) {
        return this.themeH3FontSize(context);
    }

    public @NonNull
    Typeface memberExternalAccountMessageFontFace(@NonNull Context context) {
        return this.themeH3FontFace(context);
    }

    public @ColorInt
    int memberExternalAccountMessageTextColor() {
        return this.themeMainTextColor();
    }

    /**
     * Kiosk > Description View > Select Account
     */

    public @Size
    float memberSelectAccountTitleFontSize() {
        return this.themeH1FontSize();
    }

    public @NonNull
    Typeface memberSelectAccountTitleFontFace(@NonNull Context context) {
        return this.themeH1FontFace(context);
    }

    public @ColorInt
    int memberSelectAccountTitleColor(@NonNull Context context) {
        return this.themeMainTintColor(context);
    }

    public @Size
    float memberSelectAccountMessageFontSize(@NonNull Context context) {
        return this.themeH3FontSize(context);
    }

    public @NonNull
    Typeface memberSelectAccountMessageFontFace(@NonNull Context context) {
        return this.themeH3FontFace(context);
    }

    public @ColorInt
    int memberSelectAccountMessageTextColor() {
        return this.themeMainTextColor();
    }

    public @NonNull
    String memberWebAuthCallbackBaseUrl() {
        // Custom-scheme URL that the web authentication flow is matched against. It is a constant,
        // so an override is needed to change it.
        return "kiosk://member/authenticate";
    }

    public void memberWebAuthCallback(@NonNull KSRootActivity activity, @NonNull KSWebViewDialogFragment dialogFragment, String url) {
        // do nothing
    }


    /**
     * Empty hook for custom menu entries. Neither parameter is annotated.
     */
    public void onCustomNavigationClicked(HomeMenuItemModel item, HomeContract.Navigation n) {
    }

    /**
     * Kiosk > Membership > Info view
     */

    public @Nullable
    Map<String, String> memberDisplayedInfos() {
        // The default is null, not an empty map.
        return null;
    }

    public @Nullable
    String memberInfoForKeyPath(@NonNull String keyPath) {
        // Only the main authenticated member is read. With no such member, the result is null
        // before any key path is looked up.
        KCMember member = KCMember.getMainAuthenticatedMember();

        if (member != null) {
            Map<String, Object> memberInfo = KCMember.getInfo(member);
            // KCKeyPath resolves the key path inside the member's info map, and the result is cast
            // to String.
            return (String) KCKeyPath.getString(memberInfo, keyPath);
        } else {
            return null;
        }
    }

    public @Nullable
    String memberConsumableInfoAdditionalText() {
        return null;
    }


    /**
     * Kiosk > Membership > External Account Button
     */

    public boolean memberExternalAccountButtonEnabled() {
        return true;
    }

    public @Nullable
    String memberExternalAccountButtonText(@NonNull Context context) {
        return null;
    }


    /**
     * Kiosk > Membership > Account Management
     */

    public boolean memberEnableAuthentication() {
        // Authentication is on exactly when memberUserDatabaseMID is non-null, so overriding only
        // that method turns it on.
        return this.memberUserDatabaseMID() != null;
    }

    public @Nullable
    String memberUserDatabaseMID() {
        return null;
    }

    public boolean memberForceLogin() {
        return false;
    }

    public @Nullable
    String memberExternalAccountTitle(@NonNull Context context) {
        return null;
    }

    public @Nullable
    String memberExternalAccountMessage(@NonNull Context context) {
        return null;
    }


    /**
     * Kiosk > Purchases
     */

    public boolean hasSingleProductIdForIssues() {
        return true;
    }

    public boolean kioskContainsPurchases() {
        return true;
    }

    /**
     * Google Ads
     */

    public String googleAdsApplicationId() {
        return null;
    }

    /**
     * xiti Configuration
     */

    public boolean xitiPersistentIdentifier() {
        return true;
    }

    public int xitiSiteID(@NonNull Context context) {
        // Returns -1 by default. The other numeric site and format ids in this class use the same
        // default.
        return -1;
    }

    public int xitiSiteLevel(@NonNull Context context) {
        return -1;
    }

    public @Nullable
    String xitiSubdomain(@NonNull Context context) {
        return null;
    }

    public @Nullable
    Consumer<KSEvent> xitiEventConsumer(@NonNull KSApplication application) {
        return null;
    }


    /**
     * Krux Configuration
     */

    public @Nullable
    String kruxSiteId() {
        return null;
    }

    public boolean kruxIsDebug() {
        return false;
    }


    /**
     * Adjust Configuration
     */

    public @Nullable
    String adjustAppDefaultTracker() {
        return null;
    }

    public @Nullable
    String adjustAppToken() {
        return null;
    }

    public boolean adjustIsProductionBuild() {
        return true;
    }

    public void updateIdfa(Context context) {
        // Do nothing
    }

    /**
     * Sentry Configuration
     */

    public boolean isSentryEnabled() {
        return false;
    }


    /**
     * Smart Ad Server Configuration
     */

    public int smartAdServerSiteId(@NonNull Context context) {
        return -1;
    }

    public @Nullable
    String smartAdServerPageId(@NonNull Context context) {
        return null;
    }

    public int smartAdServerFormatId(@NonNull Context context) {
        return -1;
    }

    public boolean smartSwipeReaderArticlesEnabled() {
        return false;
    }

    public int smartSwipeReaderArticlesInterval() {
        return 10;
    }

    public boolean smartSwipeReaderPdfEnabled() {
        return false;
    }

    public int smartSwipeReaderPdfInterval() {
        return 10;
    }


    /**
     * Outbrain Configuration
     */

    public boolean outbrainEnabled() {
        return false;
    }


    /**
     * Acpm Configuration
     */

    public Boolean acpmEnabled() {
        return false;
    }

    public @Nullable
    String acpmTag(KCIssueRelease release) {
        return null;
    }


    /**
     * Offers
     */

    public boolean offersEnabled() {
        return false;
    }

    public @NotNull
    MLKSOffersPublicationType offersPublicationType() {
        return MLKSOffersPublicationType.NEWSPAPER;
    }

    public @NonNull
    boolean sortOffersAsc() {
        return true;
    }

    public @NotNull
    ArrayList<KSOffersMarketingItem> marketingOffersItems(Context context) {
        // Chooses the newspaper wording when offersPublicationType is NEWSPAPER and the magazine
        // wording for any other type.
        boolean isNewspaper = this.offersPublicationType() == MLKSOffersPublicationType.NEWSPAPER;
        // Builds a new mutable list on each call, so callers may change it freely. This default
        // always holds exactly two items.
        ArrayList<KSOffersMarketingItem> marketingItems = new ArrayList<>();

        // The first item varies its title with the publication type and keeps one subtitle. The
        // second keeps one title and varies its subtitle.
        marketingItems.add(new KSOffersMarketingItem(AppResources.drawable.ic_laptop_svg, context.getString(isNewspaper ? AppResources.string.offers_marketingItems_devices_title : AppResources.string.offers_marketingItems_devices_magazine_title), context.getString(AppResources.string.offers_marketingItems_devices_subtitle)));
        marketingItems.add(new KSOffersMarketingItem(AppResources.drawable.ic_eye_svg, context.getString(AppResources.string.offers_marketingItems_eye_title), context.getString(isNewspaper ? AppResources.string.offers_marketingItems_eye_subtitle : AppResources.string.offers_marketingItems_eye_magazine_subtitle)));
        return marketingItems;
    }

    /**
     * setting / pager title
     */

    public boolean titlePagerFragmentLowerCaseTab() {
        return true;
    }

    public boolean tutorialEnabled() {
        return false;
    }

    public boolean tutorialEnableArticleMode() {
        return true;
    }

    public @NonNull
    Typeface settingsOptionTextFontFace(@NonNull Context context) {
        return this.themeH2FontFace(context);
    }

    public @ColorInt
    int settingsOptionSubTitleColor() {
        return this.themeH3Color();
    }

    public @NonNull
    Typeface settingsOptionSubTitleFontFace(@NonNull Context context) {
        return this.themeMainFontFace(context);
    }

    /**
     * Setting > panel
     */

    public boolean settingsPanelEnabled() {
        // True when any of the three settings rows is shown. With the defaults it equals
        // kioskDisplayMode() != 1, because the add-ins row is off and the Wi-Fi row follows the
        // other two.
        return this.settingsShowWifiDownloadOnlySetting() || this.settingsShowAutoDownloadLastIssueSetting() || this.settingsShowAutoDownloadAddInsSetting();
    }

    public @Size
    float settingsOptionTextFontSize() {
        return this.themeH2FontSize();
    }

    public @Size
    float settingsOptionSubTitleFontSize(@NonNull Context context) {
        return this.themeH3FontSize(context);
    }

    public @Size
    float settingsOptionTitleFontSize() {
        // Fixed at 24 rather than derived from themeH1FontSize, so changing the H1 size leaves it
        // unchanged.
        return 24;
    }

    public @ColorInt
    int settingsOptionTitleColor() {
        return this.themeMainTextColor();
    }

    public @ColorInt
    int settingsOptionTextColor() {
        return this.themeH2Color();
    }

    public @NonNull
    Typeface settingsOptionTitleFontFace(@NonNull Context context) {
        return this.themeH3FontFace(context);
    }

    public @NonNull String settingsLastIssueTitlePickerLabel(@NonNull Context context) {
        return context.getString(AppResources.string.settings_cell_download_automatically_title);
    }

    public boolean settingsShowAutoDownloadLastIssueSetting() {
        // Hidden only in display mode 1.
        return this.kioskDisplayMode() != 1;
    }

    public boolean settingsShowAutoDownloadAddInsSetting() {
        return false;
    }

    public boolean settingsShowWifiDownloadOnlySetting() {
        // Shown whenever either auto-download row is shown, so overriding those two methods moves
        // this one as well.
        return this.settingsShowAutoDownloadLastIssueSetting() || this.settingsShowAutoDownloadAddInsSetting();
    }

    public boolean settingsShowAutoDownloadLastIssueTitlePicker() {
        return false;
    }

    public boolean settingsShowAutoDownloadLabel() {
        return true;
    }

    public @Nullable
    String settingsLastIssueTitlePickerInfoLabel(@NonNull Context context) {
        return null;
    }


    public boolean searchTitleEnabled() {
        return false;
    }

    public boolean searchArticleEnabled() {
        return false;
    }

    public int searchArticleSuggestionsLimit() {
        return 3;
    }


    public boolean searchInEditionEnabled() {
        return false;
    }

    /**
     * Tutorial / general
     */

    public @ColorInt
    int tutorialTextColor() {
        return 0xFFFFFFFF;
    }

    public @ColorInt
    int tutorialTintColor(@NonNull Context context) {
        return this.themeMainTintColor(context);
    }

    /**
     * RSS
     */

    public boolean rssEnabled() {
        return false;
    }

    public boolean rssOrderByPublicationDate() {
        return true;
    }

    @Nullable
    public Typeface rssRegularTypeface(@NonNull Context context) {
        // These RSS typeface and colour defaults are all null, so each result must be checked
        // before use.
        return null;
    }

    @Nullable
    public Typeface rssItalicTypeface(@NonNull Context context) {
        return null;
    }

    public @Nullable
    Typeface rssBoldTypeface(@NonNull Context context) {
        return null;
    }

    public @Nullable
    Typeface rssLightTypeface(@NonNull Context context) {
        return null;
    }

    public @ColorInt
    Integer rssTitleColor(@NonNull Context context) {
        return null;
    }

    public @ColorInt
    Integer rssSurtitleColor(@NonNull Context context) {
        return null;
    }

    public @ColorInt
    Integer rssAbstractColor(@NonNull Context context) {
        return null;
    }

    public @ColorInt
    Integer rssDateColor(@NonNull Context context) {
        return null;
    }

    public @Nullable
    Typeface rssSourceTypeface(@NonNull Context context) {
        return null;
    }

    public @Nullable
    Typeface rssTitleTypeface(@NonNull Context context) {
        return null;
    }

    public @Nullable
    Typeface rssSurtitleTypeface(@NonNull Context context) {
        return null;
    }

    public @ColorInt
    String rssDateFontWeight(@NonNull Context context) {
        // Font weights are given as words: normal for dates, bold for titles and light for
        // surtitles.
        return "normal";
    }

    public @ColorInt
    String rssTitleFontWeight(@NonNull Context context) {
        return "bold";
    }

    public @ColorInt
    String rssSurtitleFontWeight(@NonNull Context context) {
        return "light";
    }

    public @NonNull
    String rssGetSubscribeUrl() {
        return "";
    }

    public @NonNull
    String rssRawUserInfoTemplate(@Nullable String rawUserInfos) {
        return "";
    }

    public @Nullable
    Runnable rssToExecuteOnRSSDisplay(@NonNull KCContext kcContext) {
        return null;
    }

    public @NonNull
    String rssHtmlHeader(KSRootActivity context, KCFeedArticle article) {
        return "";
    }

    public @NonNull
    String rssCustomStyleTemplate() {
        // Builds a fixed stylesheet for RSS article HTML by appending rule blocks in order, so for
        // selectors of equal specificity the later block wins. The families RssLightFont,
        // RssItalicFont and RssBoldFont only apply where the page defines matching @font-face
        // rules. The video block keeps a box of 591.44 / 1127.34, about 52.5% of the width,
        // because padding-top percentages are taken from the element's width.
        return new StringBuilder()
                .append(".head{background-color:white ; }")
                .append(".head:active{background-color:#f2f2f2 ; }")
                .append("figcaption {\n" +
                        "color: #000;\n" +
                        "       padding: 4px 0 4px;\n" +
                        "        line-height: 1.3;\n" +
                        "        font-size: 0.8rem;\n" +
                        "        font-weight: bold;\n" +
                        "        text-align: left;" +
                        "       margin: 0px;}\n")
                .append(".asset.asset-wrapper.asset-read-more-link a, a:visited {\n" +
                        "    font-weight: bold;\n" +
                        "    border-bottom: 0;\n" +
                        "}\n" +
                        "\n" +
                        ".asset.asset-read-more-link .subtitle {\n" +
                        "    font-family: 'Platform', 'Arial', 'Helvetica', sans-serif;\n" +
                        "    text-transform: uppercase;\n" +
                        "    font-weight: normal;\n" +
                        "    margin-right: 5px;\n" +
                        "    font-size: 90%;\n" +
                        "    color: #000;\n" +
                        "    padding-left: 26px;\n" +
                        "}\n" +
                        ".asset.asset-read-more-link a {\n" +
                        "    font-family: 'RssBoldFont';\n" +
                        "}\n" +
                        "\n" +
                        ".asset.asset-read-more-link .subtitle span {\n" +
                        "    display: none;\n" +
                        "}\n" +
                        "\n" +
                        ".asset.asset-read-more-link .content a, a:visited {\n" +
                        "    font-weight: bold;\n" +
                        "    border-bottom: 0;\n" +
                        "    display: block;\n" +
                        "    padding-left: 30px;\n" +
                        "}" +
                        "img, figure, iframe {\n" +
                        "    width: 100% !important;\n" +
                        "    height: auto;\n" +
                        "    margin-bottom: 10px !important;\n" +
                        "    margin-right: 0 !important;\n" +
                        "    margin-left: 0 !important;\n" +
                        "}\n" +
                        "\n" +
                        ".media-youtube-video {\n" +
                        "    position: relative;\n" +
                        "    padding-top: calc(591.44 / 1127.34 * 100%);\n" +
                        "}\n" +
                        "\n" +
                        ".media-youtube-video iframe {\n" +
                        "    position: absolute;\n" +
                        "    top: 0;\n" +
                        "    left: 0;\n" +
                        "    height: 100%;\n" +
                        "}")
                .append(".mlcontent { font-family: 'RssLightFont'}")
                .append("i { font-family: 'RssItalicFont'}")
                .append("a {text-decoration: none; border-bottom:1px dotted #000;}")
                .append("h3, strong, b { font-family: 'RssBoldFont'}")
                .toString();
    }

    public @NonNull
    String rssExtractArticleSource(KCFeedArticle article) {
        return "";
    }

    public @NonNull
    String rssExtractArticleSurtitre(KCFeedArticle article) {
        return "";
    }

    public @NonNull
    String rssTitleForCategory(Context context, KCFeed feed) {
        // Uses the feed's own title as the category name.
        return feed.getTitle();
    }

    public boolean rssIsUserSubscribed() {
        return false;
    }

    public void rssShareArticle(KSRootActivity context, KCFeedArticle article) {
    }

    public @Nullable
    Boolean rssOpenWebView(KCFeedArticle article, KSRootActivity context) {
        // Returns true as a boxed Boolean. The @Nullable annotation means callers must allow null
        // from overrides.
        return true;
    }


    public @NonNull
    String rssItemAuthorAndDateText(KSRootActivity context, KCFeedArticle article) {
        // The result is "author, date text" when the article has an author, and just the date text
        // otherwise. An empty author string still gets the comma, giving ", <date text>".
        String text = article.getAuthor();
        String textDate = rssItemDateText(context, article);


        if (text != null) {
            text = String.format("%s, %s", text, textDate);
        } else {
            text = textDate;
        }

        return text;
    }

    public @NonNull
    String rssItemDateText(KSRootActivity context, KCFeedArticle article) {
        // The source text comes from the activity's configuration, not from this object. Newlines
        // are stripped and the text is uppercased in the default locale.
        String text = context.getAppConfiguration().rssExtractArticleSource(article).replace("\n", "").toUpperCase();

        // A non-empty source gets " - " appended before the date. With no publication date the
        // separator stays at the end: a source of "wire" with a trailing newline gives "WIRE - ".
        if (text != null && !text.isEmpty()) {
            text = text + " - ";
        }
        if (article.getPublicationDate() != null) {
            KSDateFormatter dateFormatter = KSDateFormatter.getInstance();

            // Formatting is delegated to the shared KSDateFormatter instance, with the activity as
            // context.
            text += dateFormatter.formatToYesterdayOrTodayRSS(context, article.getPublicationDate());
        }

        return text;
    }

    /**
     * News
     */

    public @Nullable
    String newsApp() {
        return null;
    }

    public @Nullable
    String newsUrlBrowser() {
        return null;
    }


    /**
     * Feed Source List
     */
    public FeedSource[] feedSourceList() {
        // Returns null, not an empty array, when no feed sources are configured.
        return null;
    }


    @Override
    public boolean shouldShowLogoOnTopBar() {
        return true;
    }


    public boolean enabledDialogForTablet() {
        return true;
    }

    /* KSMenuConfiguration */
    public @NonNull
    KSMenuConfiguration getMenu() {
        // Builds the menu configuration on first use through initMenuConfiguration and caches it,
        // so later calls return the same object until menuConfiguration is set to null.
        if (this.menuConfiguration == null) {
            this.menuConfiguration = this.initMenuConfiguration();
        }
        return this.menuConfiguration;
    }

    public KSMenuConfiguration initMenuConfiguration() {
        // Receives this configuration object. Subclasses override this to supply a different menu
        // configuration, which getMenu then caches.
        return new KSMenuConfiguration(this);
    }


    /**
     * IApiConfiguration
     **/
    public @NonNull
    IApiConfiguration getApiConfiguration() {
        // Same lazy pattern as getMenu: the first call runs initApiConfiguration and later calls
        // return the cached object.
        if (this.apiConfiguration == null) {
            this.apiConfiguration = this.initApiConfiguration();
        }
        return this.apiConfiguration;
    }

    public IApiConfiguration initApiConfiguration() {
        return new ApiConfiguration();
    }

    /* IFirebaseDLConfiguration */
    public @NonNull
    IFirebaseDLConfiguration getFirebaseDLConfiguration() {
        // Lazily built by initFirebaseDLConfiguration on the first call and cached in
        // firebaseDLConfiguration.
        if (this.firebaseDLConfiguration == null) {
            this.firebaseDLConfiguration = this.initFirebaseDLConfiguration();
        }
        return this.firebaseDLConfiguration;
    }

    public IFirebaseDLConfiguration initFirebaseDLConfiguration() {
        return new KSFirebaseDLConfiguration();
    }

    /* IArticleFeedConfiguration */
    public @NonNull
    IArticleFeedConfiguration getArticleFeedConfiguration() {
       // Lazily built by initArticleFeedConfiguration and cached, so overriding the init method is
       // enough to swap the implementation.
       if (this.articleFeedConfiguration == null) {
           this.articleFeedConfiguration = this.initArticleFeedConfiguration();
       }
       return this.articleFeedConfiguration;
    }

    public IArticleFeedConfiguration initArticleFeedConfiguration() {
        return new DefaultArticleFeedConfiguration();
    }

    /* IAuthConfiguration */
    public @NonNull
    IAuthConfiguration getAuthConfiguration() {
        // The auth, tracking and legal getters below follow the same build-once-and-cache pattern
        // with their own init methods.
        if (this.authConfiguration == null) {
            this.authConfiguration = this.initAuthConfiguration();
        }
        return this.authConfiguration;
    }

    public IAuthConfiguration initAuthConfiguration() {
        return new MLAuthConfiguration();
    }

    /* IXitiConfiguration */
    public @NonNull
    IXitiConfiguration getXitiConfiguration() {
        if (this.xitiConfiguration == null) {
            this.xitiConfiguration = this.initXitiConfiguration();
        }
        return this.xitiConfiguration;
    }

    public IXitiConfiguration initXitiConfiguration() {
        return new XitiConfiguration();
    }

    /* ILegalConfiguration */
    public @NonNull
    ILegalConfiguration getLegalConfiguration() {
        if (this.legalConfiguration == null) {
            this.legalConfiguration = this.initLegalConfiguration();
        }
        return this.legalConfiguration;
    }

    /* (ILegalConfiguration)*/
    public ILegalConfiguration initLegalConfiguration() {
        return new KSLegalConfiguration();
    }

    /* IComscoreConfiguration */
    public @Nullable IComscoreConfiguration getComscoreConfiguration() {
        // Null means no such configuration is provided. Unlike the getters above, nothing is built
        // or cached here.
        return null;
    }

    /* IPianoConfiguration */
    public @Nullable IPianoConfiguration getPianoConfiguration() {
        // Same as the method above: null by default, with nothing built or cached.
        return null;
    }

    @Override
    public boolean readerIsTextToSpeechEnabled() {
        return false;
    }

    @Override
    public @Nullable String textToSpeechPreferredLanguage() {
        return null;
    };

    @Override
    public boolean readerIsSummaryImagesEnabled() {
        return true;
    }

    @Override
    public boolean readerIsPagePrintEnabled() {
        return false;
    }

    @Override
    public boolean readerEnableArticleListening() {
        return true;
    }

    @Override
    public boolean readerIsSummaryEnabled() {
        return true;
    }

    @Override
    public boolean readerIsFaceCropEnabled() {
        return true;
    }

    public boolean deepLink(@NotNull KSRootActivity rootActivity, @NotNull URI link) {
        return false;
    };


    public void setContext(Context context) {
        // Stores the context used by the issue text methods. It must run before
        // frontIssueTextForIssue, frontIssueTextForAllIssues or the date fallback in
        // issueViewTextForIssue.
        this.mContext = context;
    }


    @Override
    public boolean readerEnableSharing() {
        return false;
    }

    public boolean disableAccountSelectionAtLaunch() {
        return true;
    }

    @Override
    public boolean readerTutorialEnabled() {
        return true;
    }

    @Override
    public boolean isReaderLandscapeOnly() {
        return false;
    }

    @Nullable
    public String[] supportedLanguages() {return null;}
    @Override
    public boolean isReaderDoublePageMode() { return true; }
    @Override
    public Integer readerIssuePageReadAfter() { return null; }
    @Nullable public String wonderPushClientId() { return null; }
    @Nullable public String wonderPushClientSecret() { return null; }

    @Override
    public int sharingMaxTextCharacter() {
        return -1;
    }

    @Override
    public boolean sharingOnlyEmail() {
        return false;
    }

    @Override
    public @Nullable String sharingKioskBaseURL() {
        return null;
    }

    @Override
    public boolean isExemptModeEnabled() { return false; }

    @Override
    public String sharingIntroText(@NonNull Context context) {
        // Formats two parts, each followed by a blank line: the sharing sentence from resources,
        // then the store URL built from this package name. A null Locale tells String.format to
        // apply no localization.
        return String.format((java.util.Locale) null, "%s\n\n%s\n\n", context.getString(AppResources.string.ks_sharing_mail_interesting), Utils.getGooglePlayStoreAppUrl(context.getPackageName()));
    }

    /* AppInfoConfiguration */

    @Override
    public @NonNull
    String appIdentifier() {
        // An empty identifier, a null version and build number -1 are the defaults until a
        // subclass supplies app info.
        return "";
    }

    @Override
    public @Nullable
    String appVersion() {
        return null;
    }

    @Override
    public int appBuildNumber() {
        return -1;
    }

    public @DrawableRes @Nullable
    Integer appLogoImage() {
        // Root of the logo chain: aboutImage, appLogoImageLight and appLogoImageDark all fall back
        // to this null.
        return null;
    }

    /**
     * Consent Configuration
     */

    @Override
    public boolean isConsentEnabled() {
        return true;
    }

    public @NonNull Boolean urbanAirshipEnabled() {
        return false;
    }

    public @DrawableRes @Nullable Integer appLogoImageLight() {
        // The light and dark logos both default to appLogoImage, so one override covers both
        // unless they need to differ.
        return  this.appLogoImage();
    }

    public @DrawableRes @Nullable
    Integer appLogoImageDark() {
        return appLogoImage();
    }

}
