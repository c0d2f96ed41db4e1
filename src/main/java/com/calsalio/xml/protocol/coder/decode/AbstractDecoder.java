/*
 * Turns a raw frame body into a map of property names to values by walking a definition's byteDefs
 * in order from a running offset. Subclasses implement decode and can look up definitions through
 * the manager taken at construction. The static decodeByDefinition needs no instance and keeps no
 * state between calls.
 */
package com.calsalio.xml.protocol.coder.decode;

import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.bean.BitDefinition;
import com.calsalio.xml.protocol.coder.bean.ByteDefinition;
import com.calsalio.xml.protocol.coder.bean.ProtocolDefinition;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the frame decoders: a subclass picks the protocol definition for a frame, and
 * {@link #decodeByDefinition} reads the frame's fields with it.
 */
public abstract class AbstractDecoder {

    /** Where the decoders look up protocol definitions by id. */
    protected final ProtocolManager protocolManager;

    public AbstractDecoder() {
        this.protocolManager = ProtocolManager.getInstance();
    }

    /**
     * Decodes a source (a byte array for the frame decoders) into the subclass's result.
     */
    public abstract <T> T decode(Object object) throws Exception;

    /**
     * Reads the fields of a definition from the bytes in order: each byteDef takes its length in
     * bytes (big-endian); its bitDefs, when it has some, split that value into bit fields. Values
     * come back as decimal text (strings for string fields) under their property names, in
     * definition order. Bytes past the end of the source leave their fields out.
     */
    public static Map<String, Object> decodeByDefinition(ProtocolDefinition definition, byte[] source) {
        Map<String, Object> result = new LinkedHashMap<>();
        // A null definition, source or field list gives an empty map rather than an exception.
        if (definition == null || source == null || definition.getByteDefList() == null) {
            return result;
        }
        int offset = 0;
        for (ByteDefinition byteDef : definition.getByteDefList()) {
            int len = byteDef.getLength();
            // Stops at the first field that would run past the end, so a short frame yields only
            // its leading fields; e.g. a 3-byte source with fields of 2 and 2 bytes gives only the
            // first.
            if (offset + len > source.length) {
                break;
            }
            List<BitDefinition> bits = byteDef.getBitDefList();
            // A string field without a property falls through to the numeric branch, where only
            // its bitDefs, if any, are stored.
            if (byteDef.isStringType() && byteDef.getProperty() != null) {
                int end = offset;
                // The text ends at the first zero byte or at the field's length, whichever comes
                // first; e.g. 'O','K',0,0 in a 4-byte field gives "OK".
                while (end < offset + len && source[end] != 0) {
                    end++;
                }
                result.put(byteDef.getProperty(), new String(source, offset, end - offset, StandardCharsets.UTF_8));
            } else {
                long value = 0;
                for (int i = 0; i < len; i++) {
                    // Big-endian: each byte is shifted in below the earlier ones, e.g. 0x01 0xF4
                    // gives 500. A field longer than 8 bytes loses its leading bytes.
                    value = (value << 8) | (source[offset + i] & 0xFF);
                }
                // When bitDefs exist, the byteDef's own property is not stored; only its bit
                // fields are.
                if (bits != null && !bits.isEmpty()) {
                    for (BitDefinition bit : bits) {
                        if (bit.getProperty() != null) {
                            // Shifts the field down to bit 0, then masks; e.g. value 0b1011_0000
                            // with startBit 4 and length 4 gives 0b1011 = 11. Bit fields are never
                            // sign-extended.
                            long v = (value >>> bit.getStartBit()) & bit.getMask();
                            result.put(bit.getProperty(), String.valueOf(v));
                        }
                    }
                } else if (byteDef.getProperty() != null) {
                    // At 8 bytes the long already carries the sign, so only shorter fields are
                    // extended.
                    if (byteDef.isSigned() && len < 8) {
                        int shift = 64 - len * 8;
                        // Moves the field's top bit up to bit 63, then an arithmetic shift back
                        // copies it into the upper bits; e.g. one byte 0xF8 with shift 56 gives
                        // -8.
                        value = (value << shift) >> shift;
                    }
                    result.put(byteDef.getProperty(), String.valueOf(value));
                }
            }
            // Advances by the byteDef's length in every case, whether or not a value was stored.
            offset += len;
        }
        return result;
    }
}
