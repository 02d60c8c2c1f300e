/*
 * Realm-persisted carousel holding an object id, the URL it was loaded from and a list of slides.
 * The public getters and setters go through the realmGet$/realmSet$ accessors. On a managed Realm
 * proxy subclass those reads and writes reach the database instead of the plain fields.
 */
package com.evdarix.lib.mlkc.model.carousel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class KCCarousel extends RealmObject
        implements com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxyInterface
{
    @Nullable
    public String mObjectId;

    @Nullable
    public String mSourceUrl;

    @Nullable
    public RealmList<KCCarouselSlide> mSlides;

    /**
     * When the instance is a Realm proxy, its object context is injected before any accessor runs.
     */
    public KCCarousel()
    {
        if (this instanceof RealmObjectProxy)
        {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Nullable
    public String getObjectId()
    {
        return realmGet$mObjectId();
    }

    @Nullable
    public RealmList<KCCarouselSlide> getSlides()
    {
        return realmGet$mSlides();
    }

    @Nullable
    public String getSourceUrl()
    {
        return realmGet$mSourceUrl();
    }

    /**
     * Replaces the whole slide list; the object id has no public setter and is written only
     * through realmSet$mObjectId.
     */
    public void setSlides(@NonNull final RealmList<KCCarouselSlide> slides)
    {
        realmSet$mSlides(slides);
    }

    public void setSourceUrl(@NonNull final String sourceUrl)
    {
        realmSet$mSourceUrl(sourceUrl);
    }

    @Override
    public String realmGet$mObjectId()
    {
        return mObjectId;
    }

    @Override
    public RealmList<KCCarouselSlide> realmGet$mSlides()
    {
        return mSlides;
    }

    @Override
    public String realmGet$mSourceUrl()
    {
        return mSourceUrl;
    }

    @Override
    public void realmSet$mObjectId(final String objectId)
    {
        this.mObjectId = objectId;
    }

    @Override
    public void realmSet$mSlides(final RealmList<KCCarouselSlide> slides)
    {
        this.mSlides = slides;
    }

    @Override
    public void realmSet$mSourceUrl(final String sourceUrl)
    {
        this.mSourceUrl = sourceUrl;
    }
}
