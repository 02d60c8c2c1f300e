/*
 * One Realm-persisted carousel slide: an action string, separate background and foreground image
 * URLs for small and large screens, and an object id. As in KCCarousel, the public accessors
 * delegate to realmGet$/realmSet$ methods, so a managed Realm proxy can route them to the
 * database. On an unmanaged instance they read and write the public fields directly.
 */
package com.evdarix.lib.mlkc.model.carousel;

import androidx.annotation.Nullable;

import io.realm.RealmObject;
import io.realm.com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class KCCarouselSlide extends RealmObject
        implements com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxyInterface
{
    /**
     * Action string for the slide, stored as given with no parsing here.
     */
    @Nullable
    public String mAction;

    /**
     * Each screen size has its own background and foreground URL; all four are independent and any
     * may be null.
     */
    @Nullable
    public String mLargeScreenBackgroundUrl;

    @Nullable
    public String mLargeScreenForegroundUrl;

    @Nullable
    public String mObjectId;

    @Nullable
    public String mSmallScreenBackgroundUrl;

    @Nullable
    public String mSmallScreenForegroundUrl;

    /**
     * Injects the Realm object context when this instance is a proxy; a plain instance keeps its
     * values only in the fields.
     */
    public KCCarouselSlide()
    {
        if (this instanceof RealmObjectProxy)
        {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Nullable
    public String getAction()
    {
        return realmGet$mAction();
    }

    @Nullable
    public String getLargeScreenBackgroundUrl()
    {
        return realmGet$mLargeScreenBackgroundUrl();
    }

    @Nullable
    public String getLargeScreenForegroundUrl()
    {
        return realmGet$mLargeScreenForegroundUrl();
    }

    /**
     * The object id has no public setter; it is written only through realmSet$mObjectId.
     */
    public String getObjectId()
    {
        return realmGet$mObjectId();
    }

    @Nullable
    public String getSmallScreenBackgroundUrl()
    {
        return realmGet$mSmallScreenBackgroundUrl();
    }

    @Nullable
    public String getSmallScreenForegroundUrl()
    {
        return realmGet$mSmallScreenForegroundUrl();
    }

    /**
     * The setters accept null, so the action or any URL can be cleared.
     */
    public void setAction(@Nullable final String action)
    {
        realmSet$mAction(action);
    }

    public void setLargeScreenBackgroundUrl(@Nullable final String largeScreenBackgroundUrl)
    {
        realmSet$mLargeScreenBackgroundUrl(largeScreenBackgroundUrl);
    }

    public void setLargeScreenForegroundUrl(@Nullable final String largeScreenForegroundUrl)
    {
        realmSet$mLargeScreenForegroundUrl(largeScreenForegroundUrl);
    }

    public void setSmallScreenBackgroundUrl(@Nullable final String smallScreenBackgroundUrl)
    {
        realmSet$mSmallScreenBackgroundUrl(smallScreenBackgroundUrl);
    }

    public void setSmallScreenForegroundUrl(@Nullable final String smallScreenForegroundUrl)
    {
        realmSet$mSmallScreenForegroundUrl(smallScreenForegroundUrl);
    }

    /**
     * Plain field accessors required by the Realm proxy interface. A managed proxy overrides them,
     * so code that reads the fields directly sees only unmanaged values.
     */
    @Override
    public String realmGet$mAction()
    {
        return mAction;
    }

    @Override
    public String realmGet$mLargeScreenBackgroundUrl()
    {
        return mLargeScreenBackgroundUrl;
    }

    @Override
    public String realmGet$mLargeScreenForegroundUrl()
    {
        return mLargeScreenForegroundUrl;
    }

    @Override
    public String realmGet$mObjectId()
    {
        return mObjectId;
    }

    @Override
    public String realmGet$mSmallScreenBackgroundUrl()
    {
        return mSmallScreenBackgroundUrl;
    }

    @Override
    public String realmGet$mSmallScreenForegroundUrl()
    {
        return mSmallScreenForegroundUrl;
    }

    @Override
    public void realmSet$mAction(final String action)
    {
        this.mAction = action;
    }

    @Override
    public void realmSet$mLargeScreenBackgroundUrl(final String largeScreenBackgroundUrl)
    {
        this.mLargeScreenBackgroundUrl = largeScreenBackgroundUrl;
    }

    @Override
    public void realmSet$mLargeScreenForegroundUrl(final String largeScreenForegroundUrl)
    {
        this.mLargeScreenForegroundUrl = largeScreenForegroundUrl;
    }

    @Override
    public void realmSet$mObjectId(final String objectId)
    {
        this.mObjectId = objectId;
    }

    @Override
    public void realmSet$mSmallScreenBackgroundUrl(final String smallScreenBackgroundUrl)
    {
        this.mSmallScreenBackgroundUrl = smallScreenBackgroundUrl;
    }

    @Override
    public void realmSet$mSmallScreenForegroundUrl(final String smallScreenForegroundUrl)
    {
        this.mSmallScreenForegroundUrl = smallScreenForegroundUrl;
    }
}
