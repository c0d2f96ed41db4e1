package com.calsalio.hetcsrupgrade1024a06sdk.gaia.requests;

import com.calsalio.hetcsrupgrade1024a06sdk.gaia.packets.GaiaPacket;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base type for GAIA requests; type is one of the Type constants, and packet starts null because
 * no constructor sets it.
 */
public class GaiaRequest {

    public final int type;
    public GaiaPacket packet;

    /**
     * Construct a generic GaiaRequest of the given type
     *
     * @param type The type of request
     */
    public GaiaRequest(@GaiaRequest.Type int type) {
        this.type = type;
    }

    /**
     * Request types
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

        /**
         * A standard gaia request
         */
        int SINGLE_REQUEST = 1;

        /**
         * An acknowledgement of a gaia request. Sends a request with a payload containing an
         * acknowledgement to a specified GAIA notification.
         */
        int ACKNOWLEDGEMENT = 2;

    }
}
