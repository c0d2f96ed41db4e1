/*
 * Keeps a table from integer QR filter keys to the decoder that handles them, filled by addDecoder
 * and read by key or as a whole.
 */
package com.calsalio.bind.logic.sdk;

import com.calsalio.bind.logic.sdk.callback.OnQrDecode;

import java.util.HashMap;
import java.util.Map;

public class QrBindApi {

    /**
     * Later decoders that declare the same key replace earlier ones.
     */
    private Map<Integer, OnQrDecode> decoders = new HashMap<>();

    public void addDecoder(OnQrDecode decode) {
        // A null decoder is ignored, and so are null keys in its filter set.
        if (decode == null) {
            return;
        }
        java.util.Set<Integer> qrFilters = decode.getQrFilter();
        for (Integer filter : qrFilters) {
            if (filter == null) {
                continue;
            }
            decoders.put(filter, decode);
        }
    }

    public Map<Integer, OnQrDecode> getDecoders() {
        // Returns the live map itself, so changes made through it affect later lookups.
        return decoders;
    }

    public OnQrDecode getQrDecoder(Integer filter) {
        if (filter == null) {
            return null;
        } else {
            return decoders.get(filter);
        }
    }
}
