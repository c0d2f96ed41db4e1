package cn.tortanex.sdk.blev5x.codec;

import androidx.annotation.Nullable;

import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;

import java.util.Map;

/**
 * 物模型编码解码器基类
 */
public abstract class BaseCodec {

    /**
     * The model is used to look up properties by identifier or data point ID during encoding and
     * decoding.
     */
    protected PhysicalModel model;

    public BaseCodec(PhysicalModel model) {
        this.model = model;
    }

    /**
     * 解码数据包
     *
     * @param packet 数据包
     * @return 解码结果
     */
    @Nullable
    public abstract Map<String, Object> decode(@Nullable byte[] packet);

    /**
     * 编码数据
     *
     * @param map 发送的数据
     * @return 编码的数据包
     */
    @Nullable
    public abstract byte[] encode2(@Nullable Map<String, Object> map);
}
