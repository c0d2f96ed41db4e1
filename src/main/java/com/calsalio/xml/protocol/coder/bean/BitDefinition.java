/*
 * Describes a bit field inside a byteDef's value: startBit gives where it begins and the inherited
 * length gives its width. getMask turns that width into the mask the decoder applies after
 * shifting.
 */
package com.calsalio.xml.protocol.coder.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * A field of a few bits inside one byteDef:
 * <pre>{@code <bitDef property="power" startBit="0" length="1"/>}</pre>
 * startBit counts from the least significant bit; length counts bits.
 */
@XStreamAlias("bitDef")
public class BitDefinition extends BaseDefinition {

    private static final long serialVersionUID = -2150276480411236921L;

    @XStreamAsAttribute()
    private Integer startBit;

    public int getStartBit() {
        // A missing startBit means the field starts at bit 0.
        return startBit == null ? 0 : startBit;
    }

    public void setStartBit(Integer startBit) {
        this.startBit = startBit;
    }

    /** The bits of the field within the byte value, before shifting. */
    public long getMask() {
        // Capped at 63 because a long shift by 64 wraps to a shift by 0 and would give a mask of
        // 0; e.g. length 3 gives (1 << 3) - 1 = 0b111.
        int bits = Math.min(getLength(), 63);
        return (1L << bits) - 1;
    }
}
