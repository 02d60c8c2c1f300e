package com.evdarix.mlks.core.utilities.model;

import androidx.annotation.NonNull;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.model.KCRight;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.utilities.Utils;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Class with static methods used to perform actions on instances of KCTerm objects
 */
public final class KSTerm {


    /**
     * @return Terms that can be displayed to user as articles for purchase related to issue "issue",
     * ordered by increasing price
     * @param issue Issue
     */
    @NonNull
    public static List<KCTerm> getDisplayableTermsForIssue(@NonNull KCIssue issue) {
        // get terms for issue
        RealmResults<KCTerm> termsResults = KCTerm.getTermsForScopedIssue(issue);
        // Copied into a plain list so the sort works on it rather than on the query results.
        List<KCTerm> terms = new ArrayList<>(termsResults);

        // sort them by ascending price
        Collections.sort(terms, new Comparator() {
            public int compareByPrice(KCTerm term1, KCTerm term2) {
                KCProduct product1 = KCTerm.getProduct(term1);
                KCProduct product2 = KCTerm.getProduct(term2);
                // A term with no product or no price compares equal to any other term, so it is
                // not moved by price.
                if (product1 == null || product2 == null || product1.getPriceValue() == null || product2.getPriceValue() == null)
                    return 0;
                return product1.getPriceValue().compareTo(product2.getPriceValue());
            }

            // The comparator is raw, so both arguments are cast and must be KCTerm.
            @Override
            public int compare(Object o1, Object o2) {
                KCTerm term1 = (KCTerm) o1;
                KCTerm term2 = (KCTerm) o2;
                return compareByPrice(term1, term2);
            }
        });

        List<KCTerm> displayableTerms = new ArrayList<>();

        for (KCTerm term : terms) {
            KCTerm.Status status = KCTerm.getStatus(term);
            // Filtering happens after sorting, so the kept terms stay in ascending price order.
            if (status == KCTerm.Status.PURCHASABLE) { // TODO : handle trials ?
                displayableTerms.add(term);
            }
        }

        return displayableTerms;
    }

    /**
     * True as soon as any right carries this term's mid. No other field of the right is checked.
     */
    public static boolean isAlreadySubscribed(@NonNull KCTerm term) {
        return Utils.getRealmInstance().where(KCRight.class)
                .equalTo("termMid", term.getMid())
                .findFirst() != null;

    }


}
