// Stand-in for Realm Java (in-memory; the real library needs Android native code).
// The accessors that Realm's annotation processor declares for the model KCVersion.
package io.realm;

import com.evdarix.lib.mlkc.model.KCTitle;

public interface com_evdarix_lib_mlkc_model_KCVersionRealmProxyInterface {
    Boolean realmGet$inCatalog();
    Boolean realmGet$isMainVersion();
    String realmGet$mid();
    String realmGet$name();
    String realmGet$objectId();
    KCTitle realmGet$parentTitle();
    Integer realmGet$position();
    String realmGet$rawUserInfo();
    void realmSet$inCatalog(Boolean value);
    void realmSet$isMainVersion(Boolean value);
    void realmSet$mid(String value);
    void realmSet$name(String value);
    void realmSet$objectId(String value);
    void realmSet$parentTitle(KCTitle value);
    void realmSet$position(Integer value);
    void realmSet$rawUserInfo(String value);
}
