// Stand-in for Realm Java (in-memory; the real library needs Android native code).
// The accessors that Realm's annotation processor declares for the model KCCarouselSlide.
package io.realm;

public interface com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxyInterface {
    String realmGet$mAction();
    String realmGet$mLargeScreenBackgroundUrl();
    String realmGet$mLargeScreenForegroundUrl();
    String realmGet$mObjectId();
    String realmGet$mSmallScreenBackgroundUrl();
    String realmGet$mSmallScreenForegroundUrl();
    void realmSet$mAction(String value);
    void realmSet$mLargeScreenBackgroundUrl(String value);
    void realmSet$mLargeScreenForegroundUrl(String value);
    void realmSet$mObjectId(String value);
    void realmSet$mSmallScreenBackgroundUrl(String value);
    void realmSet$mSmallScreenForegroundUrl(String value);
}
