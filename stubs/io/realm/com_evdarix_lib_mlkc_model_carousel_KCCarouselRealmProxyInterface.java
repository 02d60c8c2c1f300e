// Stand-in for Realm Java (in-memory; the real library needs Android native code).
// The accessors that Realm's annotation processor declares for the model KCCarousel.
package io.realm;

import com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide;

public interface com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxyInterface {
    String realmGet$mObjectId();
    RealmList<KCCarouselSlide> realmGet$mSlides();
    String realmGet$mSourceUrl();
    void realmSet$mObjectId(String value);
    void realmSet$mSlides(RealmList<KCCarouselSlide> value);
    void realmSet$mSourceUrl(String value);
}
