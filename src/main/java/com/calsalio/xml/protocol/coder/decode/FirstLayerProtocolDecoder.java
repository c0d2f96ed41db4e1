/*
 * Reads the first byte to choose where the protocol mark byte sits, splits that mark into a
 * protocol type and a device code, builds an id such as "1-5-F2-D", then decodes with the
 * definition found under that id. It throws an exception when no definition matches.
 */
package com.calsalio.xml.protocol.coder.decode;

import com.calsalio.xml.protocol.coder.bean.ProtocolDefinition;
import com.calsalio.xml.protocol.utils.Logc;

/**
 * 一级协议解码处理
 * 
 */
public class FirstLayerProtocolDecoder extends AbstractDecoder {

    public FirstLayerProtocolDecoder() {
        super();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T decode(Object object) throws Exception {
        // The input must be a byte array; an empty array, an F2 frame under two bytes or a 5A
        // frame under three bytes fails on indexing.
        byte[] source = (byte[]) object;

        // Masking makes the byte unsigned so it can equal 0xF2.
        int cid = source[0] & 0xFF;
        byte protocolMark = 0;
        String firstLayerMark = "";
        // Any other first byte leaves the mark at 0 and the marker empty, which gives the id
        // "0-0--D".
        if (cid == 0xF2) {
            protocolMark = source[1];
            firstLayerMark = "F2";

        } else if (cid == 0x5A) {
            protocolMark = source[2];
            firstLayerMark = "5A";

        }

        // upper two bits: protocol type, lower six bits: device code
        Integer protocolType = (protocolMark >>> 6) & 0x03;
        // Example: a mark of 0x45 (01000101) gives type 1 and device 5; the 0x03 mask drops
        // sign-extended bits when the mark byte is negative.
        Integer deviceCode = protocolMark & 0x3F;

        String protocolId = protocolType + "-" + deviceCode + "-" + firstLayerMark + "-D";
        ProtocolDefinition protocolDefinition = protocolManager.getProtocolDefinition(protocolId);

        if (protocolDefinition == null) {
            Logc.error("can't find the protocol configuration[protocolId:{}]" + protocolId);
            throw new Exception("can't find the protocol configuration[protocolId:" + protocolId + "]");
        }
        protocolDefinition.setClassName(null);

        return (T)decodeByDefinition(protocolDefinition, source);
    }
}
