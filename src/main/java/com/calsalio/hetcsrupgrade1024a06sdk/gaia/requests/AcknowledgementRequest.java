package com.calsalio.hetcsrupgrade1024a06sdk.gaia.requests;

/**
 * Request used to send an acknowledgement notification
 */

public class AcknowledgementRequest extends GaiaRequest {

    /**
     * The stored payload is the same array the caller passed in, so later changes to that array
     * show here.
     */
    public final int sequenceNumber;
    public final byte[] payload;

    /**
     * Construct an acknowledgement request.
     *
     * @param sequenceNumber The sequence number of the GAIA notification to be acked
     * @param payload        The acknowledgement payload
     */
    public AcknowledgementRequest(int sequenceNumber, byte[] payload) {
        super(Type.ACKNOWLEDGEMENT);
        this.sequenceNumber = sequenceNumber;
        this.payload = payload;
    }

}
