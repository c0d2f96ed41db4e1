/*
 * Abstract decode callback that carries a set of product ids. The constructor and addProductId
 * fill the set, and getQrFilter returns the live set itself rather than a copy.
 */
package com.calsalio.bind.logic.sdk.callback;

import java.util.HashSet;
import java.util.Set;

public abstract class OnQrDecode {

    private Set<Integer> qrFilter = new HashSet<>();

    /**
     * A null array leaves the filter empty. Null elements inside a non-null array are still added,
     * and duplicate ids collapse in the set.
     */
    public OnQrDecode(Integer... productIds) {
        if (productIds == null) {
            return;
        }
        for (Integer productId : productIds) {
            qrFilter.add(productId);
        }
    }

    /**
     * A null id is skipped, and this is returned so calls can be chained.
     */
    public OnQrDecode addProductId(Integer productId){
        if (productId == null) {
            return this;
        }
        qrFilter.add(productId);
        return this;
    }

    public Set<Integer> getQrFilter() {
        return qrFilter;
    }

    public abstract String onDecode(Integer productId, String content);
}
