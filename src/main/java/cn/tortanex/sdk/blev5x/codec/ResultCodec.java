/*
 * Handles command results. decode reads only the first byte of a packet and reports under
 * Constants.Key.RESULT whether it is zero. encode2 writes each known property as a record of data
 * point ID, a zero byte, the type's byte width and the big-endian value.
 */
package cn.tortanex.sdk.blev5x.codec;

import androidx.annotation.Nullable;

import cn.tortanex.sdk.BleSdk;
import cn.tortanex.sdk.blev5x.Constants;
import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;
import cn.tortanex.sdk.blev5x.protocol.Property;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Result返回码编解码器
 */
public class ResultCodec extends BaseCodec {

    public ResultCodec(PhysicalModel model) {
        super(model);
    }

    /**
     * Result状态解码
     *
     * @param packet 数据包
     */
    @Nullable
    @Override
    public Map<String, Object> decode(@Nullable byte[] packet) {
        if (packet != null && packet.length > 0) {
            Map<String, Object> res = new HashMap<>();
            // result字段: 0：命令成功 其他：命令失败
            res.put(Constants.Key.RESULT, packet[0] == 0);
            return res;
        }

        return null;
    }

    /**
     * 按数据点ID、0、字节数、值的顺序编码属性
     */
    @Nullable
    @Override
    public byte[] encode2(@Nullable Map<String, Object> map) {
        if (map != null && map.size() > 0) {
            // Allows 20 bytes per entry, more than the 3 header bytes and the widest (4-byte) value
            // need.
            ByteBuffer packet = ByteBuffer.allocate(map.size() * 20);
            for (String key : map.keySet()) {
                Property property = model.getPropertyByIdentifier(key);
                if (property != null) {
                    packet.put((byte) (property.getDataPointId() & 0xff));
                    packet.put((byte) 0);
                    // For example, a U16 property with ID 5 and value 300 yields 05 00 02 01 2C.
                    packet.put((byte) (property.getDataType().getBytes() & 0xff));
                    byte[] value = property.getDataType().encode(map.get(key));
                    // A value that is not a Long or Integer, or an unrecognised type name, gives
                    // null, so only the three header bytes are written.
                    if (value != null) {
                        packet.put(value);
                    }
                } else {
                    BleSdk.logMessage("Unknown property " + key);
                }
            }
            // Returns only the filled part of the buffer; if no key matched, this is an empty
            // array, not null.
            return Arrays.copyOfRange(packet.array(), 0, packet.position());
        }

        return null;
    }
}
