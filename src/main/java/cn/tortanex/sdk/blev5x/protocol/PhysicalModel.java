/*
 * Holds a device model as parsed data, including events, profile, properties, services, link and
 * schema, and turns BLE command numbers into a codec that encodes or decodes payloads. decode and
 * encode build a new ResultCodec, EmptyCodec or PropertyCodec on each call, chosen by the command
 * value, and return null for any other command. Properties are found by identifier or data point
 * ID through linear scans of the list, and getControlProtocol builds a map of property identifiers
 * set to 0.
 */
package cn.tortanex.sdk.blev5x.protocol;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.tortanex.sdk.BleSdk;
import cn.tortanex.sdk.blev5x.codec.BaseCodec;
import cn.tortanex.sdk.blev5x.codec.EmptyCodec;
import cn.tortanex.sdk.blev5x.codec.PropertyCodec;
import cn.tortanex.sdk.blev5x.codec.ResultCodec;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 物模型
 */
public class PhysicalModel implements Serializable {

    private List<Event> events;
    private String      link;
    private Profile     profile;
    private List<Property> properties;
    private String      schema;
    private List<Service> services;

    /**
     * Get the codec for the cmd
     *
     * @param cmd cmd from BLE
     * @return 获取转换器
     */
    @Nullable
    private BaseCodec getConvertorByCmd(int cmd) {
        // Each codec kind answers to two command values, one small and one larger; for example, 87
        // and 41047 both choose PropertyCodec.
        switch (cmd) {
            case 80:
            case 41040:
                return new ResultCodec(this);
            case 81:
            case 41041:
                return new EmptyCodec(this);
            case 87:
            case 41047:
                return new PropertyCodec(this);
            default:
                BleSdk.logMessage("Unknown cmd:" + cmd);
                return null;
        }
    }

    /**
     * 根据cmd解码成物模型data数据
     *
     * @param cmd cmd from BLE
     * @param data 数据
     * @return 解码数据
     */
    @Nullable
    public Map<String, Object> decode(int cmd, @Nullable byte[] data) {
        BaseCodec codec = getConvertorByCmd(cmd);
        if (codec != null) {
            // The codec's null result passes straight through, so null means either an unknown
            // command or nothing decoded.
            return codec.decode(data);
        }
        return null;
    }

    /**
     * 根据cmd编码成蓝牙数据
     *
     * @param cmd 命令
     * @param data 指定data
     * @return 蓝牙数据
     */
    @Nullable
    public byte[] encode(int cmd, @Nullable Map<String, Object> data) {
        BaseCodec codec = getConvertorByCmd(cmd);
        if (codec != null) {
            // Here an unknown command and a codec that returns null look the same; EmptyCodec
            // returns an empty array instead.
            return codec.encode2(data);
        }
        return null;
    }

    /**
     * 控制协议
     *
     * @return 控制协议
     */
    @NonNull
    public Map<String, Object> getControlProtocol() {
        Map<String, Object> protocol = new HashMap<>();
        if (properties != null) {
            for (Property property : properties) {
                // Every AccessMode value matches, so each property with a mode set is listed with
                // value 0; a later property with the same identifier replaces the earlier entry.
                switch (property.getAccessMode()) {
                    case r:
                    case w:
                    case rw:
                        // Default 0 value
                        protocol.put(property.getIdentifier(), 0);
                        break;
                }
            }
        }
        return protocol;
    }

    /**
     * 数据点ID和属性的对应关系
     *
     * @return Map
     */
    public Map<Integer, Property> getDataPointIdToPropertyMap() {
        // Rebuilt on every call; when two properties share an ID, the later one in the list wins.
        Map<Integer, Property> propertyMap = new HashMap<>();
        if (properties != null) {
            for (Property property : properties) {
                propertyMap.put(property.getDataPointId(), property);
            }
        }
        return propertyMap;
    }

    public List<Event> getEvents() {
        return this.events;
    }

    public String getLink() {
        return this.link;
    }

    public Profile getProfile() {
        return this.profile;
    }

    public List<Property> getProperties() {
        return this.properties;
    }


    @Nullable
    public Property getPropertyByIdentifier(@NonNull String name) {
        if (this.properties != null) {
            for (Property property : this.properties) {
                // The comparison is exact and case-sensitive, and the first match in list order is
                // returned.
                if (property.getIdentifier().equals(name)) {
                    return property;
                }
            }
        }
        // Logs on every miss, including when the property list is null.
        BleSdk.logMessage("No property found for " + name);

        return null;
    }

    public String getSchema() {
        return this.schema;
    }

    public List<Service> getServices() {
        return this.services;
    }

    @NonNull
    public Map<String, Object> parseDataPointIdData(int dataId, @NonNull byte[] data, int offset) {
        if (this.properties != null) {
            for (Property property : this.properties) {
                // Uses the first property with the given ID, unlike getDataPointIdToPropertyMap,
                // where the last one wins, and decodes from offset.
                if (property.getDataPointId() == dataId) {
                    return property.toMap(data, offset);
                }
            }
            BleSdk.logMessage("Can't find property for dataPointId " + dataId);
        }
        // Returns an empty map, never null, when nothing matches; the log line above runs only
        // when the list exists.
        return new TreeMap<>();
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }


    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

}
