/*
 * Builds a flat string-to-string map describing one model entity; the constructor overload chosen
 * picks the method that fills the final map. The methods build on each other: a release uses its
 * parent issue, an issue merges in version and product keys, and a version merges in its title's
 * key. A null entity, or one failing a method's check, adds no keys, so the result can be an empty
 * map. Merges use putAll, so a later merge overwrites an equal key already present.
 */
package com.evdarix.lib.mlkc.utilities.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * Flat map of string attributes describing a model entity.
 * <p>
 * Depending on the entity, the map holds the keys "type", "issue", "preview",
 * "version", "title", "productID" and "term".
 */
public class KCAttributes {
    // Fetch the result of the automatic mapping
    public final Map attributes;

    public KCAttributes(@Nullable KCIssue entity) {
        attributes = issueAttributes(entity);
    }

    public KCAttributes(@Nullable KCIssueRelease entity) {
        attributes = releaseAttributes(entity);
    }

    public KCAttributes(@Nullable KCProduct entity) {
        attributes = productAttributes(entity);
    }

    public KCAttributes(@Nullable KCVersion entity) {
        attributes = versionAttributes(entity);
    }

    public KCAttributes(@Nullable KCTitle entity) {
        attributes = titleAttributes(entity);
    }

    public KCAttributes(@Nullable KCTerm entity) {
        attributes = termAttributes(entity);
    }

    public final Map issueAttributes(KCIssue entity) {
        Map result = new HashMap();
        // Add-in issues are skipped whole, so they give an empty map just as null does.
        if (entity != null && !entity.getIsAddIn()) {
            result.put("type", "issue");
            result.put("issue", entity.toString());

            // A preview issue takes version and title from its preview parent issue and gets no
            // productID; a non-preview issue uses its own parent version plus its product.
            if (entity.getIsPreview()) {
                result.put("preview", "true");
                if (entity.getPreviewParentIssue() != null) {
                    result.putAll(versionAttributes(entity.getPreviewParentIssue().getParentVersion()));
                }
            } else {
                result.put("preview", "false");
                // Example: a non-preview issue whose version is named "V1" under a title "T" ends
                // with type=issue, issue, preview=false, version=V1, title=T and productID.
                result.putAll(versionAttributes(entity.getParentVersion()));
                result.putAll(productAttributes(KCIssue.getProduct(entity)));
            }
        }
        return result;
    }

    public final Map releaseAttributes(KCIssueRelease entity) {
        Map result = new HashMap();

        if (entity != null) {
            result.putAll(issueAttributes(entity.getParentIssue()));
        }
        return result;
    }

    public final Map productAttributes(KCProduct entity) {
        Map result = new HashMap();

        if (entity != null) {
            result.put("productID", entity.getProductIdentifier());
        }
        return result;
    }

    public final Map termAttributes(KCTerm entity) {
        Map result = new HashMap();

        // A term is keyed by its product identifier; with a null identifier the term adds nothing,
        // not even "type".
        if (entity != null && entity.getProductIdentifier() != null) {
            result.put("type", "term");
            result.put("term", entity.getProductIdentifier());
        }
        return result;
    }

    public final Map titleAttributes(KCTitle entity) {
        Map result = new HashMap();

        if (entity != null && entity.getName() != null) {
            result.put("title", entity.getName());
        }
        return result;
    }

    public final Map versionAttributes(KCVersion entity) {
        Map result = new HashMap();

        if (entity != null) {
            // The version name is optional, but the parent title is merged even when the name is
            // null.
            if (entity.getName() != null) {
                result.put("version", entity.getName());
            }
            result.putAll(titleAttributes(entity.getParentTitle()));
        }
        return result;
    }

    /*
     * Map conversion
     */

    public Map<String, String> getValue() {
        // Returns the same map instance held in attributes, not a copy, as toMap does.
        return attributes;
    }

    @NonNull
    public Map<String, String> toMap() {
        return attributes;
    }
}
