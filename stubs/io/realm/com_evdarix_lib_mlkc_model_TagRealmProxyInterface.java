// Stand-in for Realm Java (in-memory; the real library needs Android native code).
// The accessors that Realm's annotation processor declares for the model Tag.
package io.realm;

public interface com_evdarix_lib_mlkc_model_TagRealmProxyInterface {
    String realmGet$mMid();
    String realmGet$mNumeo();
    String realmGet$mTitleMid();
    void realmSet$mMid(String value);
    void realmSet$mNumeo(String value);
    void realmSet$mTitleMid(String value);
}
