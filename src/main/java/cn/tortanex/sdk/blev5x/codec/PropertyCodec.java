/*
 * Converts between property maps and packet bytes for the model it is built with. decode splits a
 * packet into TLV items keyed by data point ID, looks each ID up in the model's ID-to-property
 * map, and merges each property's decoded name-value pair into one result. encode2 turns a map's
 * keys into one ID byte each, in the map's iteration order.
 */
package cn.tortanex.sdk.blev5x.codec;

import androidx.annotation.Nullable;

import cn.tortanex.sdk.BleSdk;
import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;
import cn.tortanex.sdk.blev5x.protocol.Property;
import cn.tortanex.sdk.blev5x.utils.ITLVUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Property属性编解码器
 */
public class PropertyCodec extends BaseCodec {

    public PropertyCodec(PhysicalModel model) {
        super(model);
    }

    /**
     * Property解码：Value是TLV格式的,依次遍历解码
     */
    @Nullable
    @Override
    public Map<String, Object> decode(@Nullable byte[] packet) {
        Map<String, Object> map = null;
        if (packet != null && packet.length > 0) {
            // The casts below expect ITLVUtils to return Integer keys and byte[] values.
            Map items = ITLVUtils.decodeTlv(packet, 0, packet.length);
            // Built fresh on every call from the model's property list; when two properties share
            // an ID, the later one wins.
            Map<Integer, Property> properties = model.getDataPointIdToPropertyMap();
            map = new HashMap<>();
            for (Integer id : (Set<Integer>) items.keySet()) {
                byte[] item = (byte[]) items.get(id);
                Property property = properties.get(id);
                if (property != null) {
                    Map<String, Object> subProp = property.toMap(item);
                    map.putAll(subProp);
                } else {
                    BleSdk.logMessage("No property found for data point id " + id);
                }
            }
            // A packet whose IDs all miss the model returns null rather than an empty map, the
            // same as a null or empty packet.
            if (map.size() <= 0) {
                map = null;
            }
        }
        return map;
    }

    /**
     * Property编码：将属性名称相应的数据点ID按顺序转成字节数组
     *
     * @param map 属性名称和值
     * @return 数据点ID数组
     */
    @Nullable
    @Override
    public byte[] encode2(@Nullable Map<String, Object> map) {
        if (map != null) {
            // The array is sized for every key and trimmed to the matched IDs, so unknown keys
            // add no bytes; for example, two keys with one unknown give a result of one byte.
            byte[] data = new byte[map.size()];
            int k = 0;
            for (String key : map.keySet()) {
                Property property = model.getPropertyByIdentifier(key);
                if (property != null) {
                    // Only the low 8 bits of the ID are kept; for example, ID 300 is written as
                    // 44.
                    data[k ++] = (byte) (property.getDataPointId() & 0xff);
                } else {
                    BleSdk.logMessage("Can't found property " + key);
                }
            }
            return k == data.length ? data : Arrays.copyOf(data, k);
        }

        return null;
    }
}
