/*
 * Describes one data point of the model, namely its ID, identifier, type, byte length and access
 * mode, and converts between its value and bytes. toMap reads the value with DataType.getValue and
 * returns a one-entry map from identifier to a Long, which PropertyCodec merges into its decode
 * result. encode writes a map's single value into a byte array of the declared length through
 * ITLVUtils.
 */
package cn.tortanex.sdk.blev5x.protocol;

import androidx.annotation.NonNull;

import cn.tortanex.sdk.BleSdk;
import cn.tortanex.sdk.blev5x.utils.ITLVUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * 物模型属性类，数据协议描述
 */
public class Property implements Serializable {

    /**
     * 读写模式
     */
    public enum AccessMode{
        r, w, rw
    }

    private boolean cardFunc;
    private AccessMode accessMode; // 读写模式
    private int dataPointId; // 数据点ID
    private DataType dataType; // 数据类型
    private String icon;
    private String identifier; // 名称标识符
    private int length; // 数据长度
    private String name; // 显示名称
    private boolean required; // 必须
    private boolean show;
    private boolean standard;

    /**
     * 获取读写模式
     *
     * @return the read/write mode
     */
    public AccessMode getAccessMode() {
        return this.accessMode;
    }

    /**
     * 获取数据点是否可读
     *
     * @return true | false
     */
    public boolean isReadable() {
        // A null access mode makes both isReadable and isWritable return false.
        return this.accessMode == AccessMode.r || this.accessMode == AccessMode.rw;
    }

    /**
     * 获取数据点是否可写
     *
     * @return true | false
     */
    public boolean isWritable() {
        return this.accessMode == AccessMode.w || this.accessMode == AccessMode.rw;
    }

    /**
     * 获取数据点ID
     *
     * @return dataPointId
     */
    public int getDataPointId() {
        return dataPointId;
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * 获得名称标识符
     *
     * @return identifier
     */
    public String getIdentifier() {
        return this.identifier;
    }

    public int getLength() {
        return this.length;
    }

    public String getName() {
        return this.name;
    }

    public boolean getRequired() {
        return this.required;
    }

    public boolean getShow() {
        return this.show;
    }

    public boolean getStandard() {
        return this.standard;
    }

    public void setAccessMode(AccessMode accessMode) {
        this.accessMode = accessMode;
    }

    public void setDataPointId(int dataPointId) {
        this.dataPointId = dataPointId;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setStandard(boolean standard) {
        this.standard = standard;
    }

    /**
     * 将物模型数据编码成蓝牙数据二进制格式
     * @param data 需要编码的数据
     * @return 编码后的二进制数据
     */
    @NonNull
    public byte[] encode(@NonNull Map<String, Object> data) {
        byte[] packet = new byte[length];
        // The array is sized by the length field, not by the data type's width. Only a map holding
        // exactly this property's identifier is encoded; any other map, even one with extra keys,
        // logs and returns an array of length zero bytes.
        if (data.size() == 1 && data.containsKey(identifier)) {
            ITLVUtils.encodeValue(packet, 0, data.get(identifier), length);
        } else {
            BleSdk.logMessage("Unexpected map " + data + " for property " + this);
        }

        return packet;
    }

    /**
     * 将蓝牙字节数组转换成物模型对应的值
     *
     * @param packet 待解码的packet
     * @return 把字节数组转成value
     */
    @NonNull
    public Map<String, Object> toMap(byte[] packet) {
        // Decodes from the start of the packet.
        return toMap(packet, 0);
    }

    /**
     * 将蓝牙二进制数据转换成物模型对应的值
     *
     * @param packet 待解码的packet
     * @param offset 需要解码的偏移量
     * @return 解码后的值
     */
    @NonNull
    public Map<String, Object> toMap(byte[] packet, int offset) {
        Map<String, Object> res = new TreeMap<>();
        // The value is boxed as a Long; for example, a U8 property reading 0x2A gives
        // {identifier=42}.
        res.put(identifier, dataType.getValue(packet, offset));

        return res;
    }
}
