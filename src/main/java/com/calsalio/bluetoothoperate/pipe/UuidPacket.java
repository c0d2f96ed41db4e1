/*
 * Holds the service, characteristic and descriptor UUID strings that BasePipe uses to find its
 * characteristic. The setters return the packet for chaining.
 */
package com.calsalio.bluetoothoperate.pipe;

/**
 * <p>描述：UUID的数据包</p>
 * 1.创建UUID包<br>
 * 2.检测UUID的包数据<br>
 * <p>
 */
public class UuidPacket {
    private String serviceUuid;
    private String characteristicUuid;
    private String descriptorUuid;

    /**
     * 2.检测UUID的包数据.<br>
     *
     * @return true 如果服务UUID或特征UUID为空<br>
     */
    public boolean isInvalid() {
        // The descriptor is not checked, since BasePipe treats it as optional and skips it when it
        // is null or empty.
        return serviceUuid == null || serviceUuid.isEmpty()
                || characteristicUuid == null || characteristicUuid.isEmpty();
    }

    /**
     * 1.创建UUID包.<br>
     * 2.创建UUID包方法<br>
     * 3.构造UUID的包 <br>
     *
     * @param serviceUuid        服务UUID<br>
     * @param characteristicUuid 特征UUID<br>
     * @param descriptorUuid     描述符UUID<br>
     */
    public UuidPacket(String serviceUuid, String characteristicUuid, String descriptorUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.descriptorUuid = descriptorUuid;
    }

    /**
     * Leaves all three UUIDs null, so isInvalid stays true until the service and characteristic
     * are set.
     */
    public UuidPacket() {
    }

    public String getCharacteristicUuid() {
        return characteristicUuid;
    }


    public String getDescriptorUuid() {
        return descriptorUuid;
    }


    public String getServiceUuid() {
        return serviceUuid;
    }

    /**
     * Strings are stored as given. UUID parsing, and any format error, happen later in
     * BasePipe.bindGattCharacteristic.
     */
    public UuidPacket setCharacteristicUuid(String characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
        return this;
    }

    public UuidPacket setDescriptorUuid(String descriptorUuid) {
        this.descriptorUuid = descriptorUuid;
        return this;
    }

    public UuidPacket setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
        return this;
    }
}
