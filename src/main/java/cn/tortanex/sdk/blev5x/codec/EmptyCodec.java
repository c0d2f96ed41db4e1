/*
 * Codec that inherits PropertyCodec's TLV decoding but encodes any map, including null, to a fresh
 * zero-length array.
 */
package cn.tortanex.sdk.blev5x.codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;

import java.util.Map;

/**
 * Empty编码器：编码结果为空数据
 */
public class EmptyCodec extends PropertyCodec {

    public EmptyCodec(PhysicalModel model) {
        super(model);
    }

    /**
     * 空编码
     */
    @NonNull
    @Override
    public byte[] encode2(@Nullable Map<String, Object> map) {
        return new byte[]{};
    }
}
