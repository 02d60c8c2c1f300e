// Stand-in for Realm Java (in-memory; the real library needs Android native code).
// The accessors that Realm's annotation processor declares for the model KCIssueRelease.
package io.realm;

import com.evdarix.lib.mlkc.model.KCIssue;

public interface com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxyInterface {
    String realmGet$contentPath();
    String realmGet$coverLargePath();
    String realmGet$coverPath();
    String realmGet$coverThumbnailPath();
    Integer realmGet$downloadAttempts();
    String realmGet$format();
    String realmGet$objectId();
    KCIssue realmGet$parentIssue();
    Integer realmGet$position();
    String realmGet$rawKey();
    Integer realmGet$rawStatus();
    Long realmGet$size();
    String realmGet$temporaryDownloadPath();
    void realmSet$contentPath(String value);
    void realmSet$coverLargePath(String value);
    void realmSet$coverPath(String value);
    void realmSet$coverThumbnailPath(String value);
    void realmSet$downloadAttempts(Integer value);
    void realmSet$format(String value);
    void realmSet$objectId(String value);
    void realmSet$parentIssue(KCIssue value);
    void realmSet$position(Integer value);
    void realmSet$rawKey(String value);
    void realmSet$rawStatus(Integer value);
    void realmSet$size(Long value);
    void realmSet$temporaryDownloadPath(String value);
}
