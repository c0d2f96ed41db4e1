/*
 * Describes one protocol read by XStream from a `protocol` element: an id, a class name, a CRC
 * flag, a description and the byte entry list under `definitions`. The first-layer decoder fetches
 * one from the protocol manager by an id it builds from frame bytes, then hands it to the shared
 * decoding routine.
 */
package com.calsalio.xml.protocol.coder.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

@XStreamAlias("protocol")
public class ProtocolDefinition implements Serializable {
    private static final long serialVersionUID = -2349036864618595131L;

    @XStreamAlias("id")
    private String id;

    @XStreamAlias("className")
    private String className;

    /**
     * An instance built with new starts with CRC checking set to true.
     */
    @XStreamAlias("crc")
    private boolean crc = true;

    @XStreamAlias("description")
    private String description;

    @XStreamAlias("definitions")
    private List<ByteDefinition> byteDefList;

    /**
     * Has no alias, and as a boxed Integer it stays null until it is set.
     */
    private Integer packetSize;

    public List<ByteDefinition> getByteDefList() {
        return byteDefList;
    }

    public String getClassName() {
        return className;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public Integer getPacketSize() {
        return packetSize;
    }

    public boolean isCrc() {
        return crc;
    }

    public void setByteDefList(List<ByteDefinition> byteDefList) {
        this.byteDefList = byteDefList;
    }

    public void setClassName(String className) {
        // Trimmed, and null stays null, as with id.
        this.className = className == null ? null : className.trim();
    }

    public void setCrc(boolean crc) {
        this.crc = crc;
    }

    public void setDescription(String description) {
        // Null becomes an empty string here, unlike id and className, which stay null.
        this.description = description == null ? "" : description.trim();
    }

    public void setId(String id) {
        this.id = id == null ? null : id.trim();
    }

    public void setPacketSize(Integer packetSize) {
        this.packetSize = packetSize;
    }

    @Override
    public String toString() {
        // Prints the whole byte entry list, so the output grows with the size of the definition.
        return "ProtocolDefinition{" + "id='" + id + '\'' + ", className='" + className + '\'' + ", crc=" + crc
                + ", description='" + description + '\'' + ", byteDefList=" + byteDefList + ", packetSize="
                + packetSize + '}';
    }

}
