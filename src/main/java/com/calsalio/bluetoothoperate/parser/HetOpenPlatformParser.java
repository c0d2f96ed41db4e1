/*
 * Reassembles 0x3A frames from BLE fragments, checks their length and CRC, optionally decrypts
 * them and turns each one into a HetOpenPlatformCmdInfo. parse keeps a partial frame in buffer,
 * with bufferIndex counting the bytes gathered so far, until the declared length is reached.
 * isCiphering starts false and is switched only by a received CIPHER_STATE frame in parseCmd.
 * While it is true, encode encrypts outgoing frames and parse decrypts incoming ones through
 * crypt, except the handshake and key-exchange commands that filterCmd lets through. parseMultiple
 * splits input that holds several whole frames and feeds each one to parse.
 */
package com.calsalio.bluetoothoperate.parser;

import com.calsalio.bluetoothbase.callback.parser.OnDisplayChangeListener;
import com.calsalio.bluetoothbase.callback.parser.OnRefreshListener;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.utils.CRCUtil;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HetOpenPlatformParser implements OnRefreshListener<CmdInfo> {
    protected int bufferIndex = 0;
    protected int bufferLength = 1024;
    protected byte[] buffer = new byte[1024];

    private OnDisplayChangeListener crypt;
    private boolean isCiphering = false;

    public HetOpenPlatformParser() {

    }

    public HetOpenPlatformParser(OnDisplayChangeListener crypt) {
        this.crypt = crypt;
    }

    public OnDisplayChangeListener getCrypt() {
        return crypt;
    }

    public void setCrypt(OnDisplayChangeListener crypt) {
        this.crypt = crypt;
    }

    @Override
    public byte[] encode(CmdInfo object) {
        byte[] bytes = null;
        try {
            if (isCiphering && !filterCmd((byte[]) object.getSendParameter())) {
                bytes = crypt.encrypt((byte[]) object.getSendParameter());

                // The ciphertext replaces the command's send parameter, so the same object
                // afterwards holds the frame as it was sent.
                object.setSendParameter(bytes);

            } else {
                bytes = (byte[]) object.getSendParameter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 判断命令是否不需要进行加密和解密流程，如果是则直接通过
     *
     * @param bytes
     * @return
     */
    public boolean filterCmd(byte[] bytes) {
        boolean isFilter = false;
        // The command word sits at bytes 4 and 5. Null or shorter input is never filtered, so it
        // takes the cipher path when ciphering is on.
        if (bytes != null&&bytes.length>=6) {
            byte[] cmd = new byte[2];
            cmd[0] = bytes[4];
            cmd[1] = bytes[5];
            if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.HANDSHAKE_REQUEST)
                    || Arrays.equals(cmd, CmdConstant.HetCmdConstant.HANDSHAKE_RESPONSE)
                    || Arrays.equals(cmd, CmdConstant.HetCmdConstant.KEY_EXCHANGE_REQUEST)
                    || Arrays.equals(cmd, CmdConstant.HetCmdConstant.KEY_EXCHANGE_RESPONSE)) {
                isFilter = true;
            }

        }
        return isFilter;
    }

    @Override
    public CmdInfo parse(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // A fragment continues the pending frame only while it fits in buffer, whose size was set
        // to the frame length when the frame started.
        if (bufferIndex != 0 && buffer.length >= bytes.length + bufferIndex) {
            for(int i=0;i<bytes.length;i++) {
                buffer[i+bufferIndex] =  bytes[i];
            }
        } else if (bytes[0] == 0x3A && bufferIndex == 0) {
            if (bytes.length < 3) {
                return null;
            }
            // The total frame size is the length field plus the 0x3A byte and the two length
            // bytes, so a field value of 5 gives an 8-byte frame. A first fragment longer than
            // that is rejected.
            int length = ConvertUtil.bytesToInt(new byte[]{bytes[1], bytes[2]}) + 3;
            if (bytes.length > length) {
                return null;
            }
            bufferLength = length;
            buffer = new byte[length];
            for(int i=0;i<bytes.length;i++) {
                buffer[i] =  bytes[i];
            }
        } else {
            // A fragment that neither continues the buffer nor starts a frame is dropped.
            bufferIndex = 0;
            return null;
        }
        // The index advances by the fragment just copied.
        bufferIndex += bytes.length;
        byte[] temp = new byte[bufferIndex];
        if (buffer.length >= bufferIndex) {
            for(int i=0;i<bufferIndex;i++) {
                temp[i] =  buffer[i];
            }
        }

        boolean right = isRightPacket(temp);
        // An incomplete frame, or a complete one that fails the check, returns null and keeps
        // bufferIndex. The next fragment is then appended if it fits, and otherwise it is dropped
        // through the else branch above.
        if (!right) {
            return null;
        }
        bufferIndex = 0;

        if (crypt != null && isCiphering && !filterCmd(temp)) {
            try {
                // The return value is ignored and temp is parsed next, so only changes the crypt
                // makes to temp itself take effect, as HetOpenPlatformEncrypt.decrypt does in
                // place.
                crypt.decrypt(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logc.debug("receive data:" + HexUtil.toHexString(temp));
        // isRightPacket has already required at least 7 bytes, so indexes 4 and 5 exist.
        return parseCmd(temp, new byte[]{temp[4], temp[5]});

    }

    /**
     * 接收的数据是否是正确的数据包
     *
     * @return
     */
    private boolean isRightPacket(byte[] values) {
        boolean right = false;
        if (values != null && values.length >= 7) {
            // 截取的数据为长度字节开始到校验字节之前
            byte[] dataCrc = new byte[values.length - 2];

            // The checked bytes run from index 1 up to the CRC. For an 8-byte frame that is
            // indexes 1 to 6, with the CRC at index 7.
            System.arraycopy(values, 1, dataCrc, 0, values.length - 2);

            if (values[0] == 0x3A && (values.length - 3) == ConvertUtil.bytesToInt(new byte[]{values[1], values[2]})) {
                if (values[values.length - 1] == CRCUtil.calcCrc(dataCrc)) {
                    right = true;
                }
            }
        }
        return right;
    }

    /**
     * 解析硬件返回的数据，根据命令区分
     *
     * @param bytes   硬件返回的数据
     * @param cmdFlag 命令字
     */
    protected HetOpenPlatformCmdInfo parseCmd(byte[] bytes, byte[] cmdFlag) {
        if (bytes == null || cmdFlag == null) {
            return null;
        }

        HetOpenPlatformCmdInfo cmdInfo = new HetOpenPlatformCmdInfo();
        // 接收到的原始数组
        cmdInfo.setReceivePacket(bytes);
        if (Arrays.equals(cmdFlag, CmdConstant.HetCmdConstant.CIPHER_STATE)) {
            // Byte 6 is the first data byte. The new state applies only to later frames, because
            // this frame's decrypt decision was already made in parse.
            boolean isPass = bytes.length > 0 && bytes[6] != 0x00;
            isCiphering = isPass;
        }
        // 数据包头
        byte[] head = new byte[6];
        System.arraycopy(bytes, 0, head, 0, 6);
        cmdInfo.setHeader(head);

        /**
         * 数据域
         */
        if (bytes.length > (6 + 1)) {

            // The raw data excludes the header and the trailing CRC, and it is set only when the
            // frame has at least one data byte.
            byte[] data = new byte[bytes.length - 7];
            System.arraycopy(bytes, 6, data, 0, bytes.length - 7);
            cmdInfo.setRawData(data);
        }
        // 命令字
        cmdInfo.setCmd(ConvertUtil.bytesToInt(cmdFlag));

        return cmdInfo;
    }

    /**
     * 处理一次输入中包含多条3A数据包的情况
     */
    public List<CmdInfo> parseMultiple(byte[] bytes) {
        if (bytes == null || bytes.length <= (6 + 1)) {
            return null;
        }
        CmdInfo data = null;
        List<CmdInfo> datas = new ArrayList<>();
        int index = 0;
        while (index + 1 + 6 <= bytes.length) {

            // The frame size is the two length bytes read big-endian plus 3. Bytes 0x00 0x05 at
            // index+1 give 8, so the next frame starts 8 bytes on. The loop needs at least 7 bytes
            // left, and a shorter tail is ignored.
            int count = ((bytes[index + 1] & 0xff) << 8) + (bytes[index + 2] & 0xff) + 3;
            // A frame that runs past the input discards the whole call, including frames already
            // parsed.
            if (index + count - 1 >= bytes.length) {
                Logc.log("Illegal <multiple> 3A packets.");
                return null;
            }

            byte[] item = new byte[count];
            System.arraycopy(bytes, index, item, 0, count);
            data = parse(item);
            if (data != null) {
                datas.add(data);
            } else {
                // Resetting bufferIndex keeps a rejected frame, which parse leaves pending, from
                // absorbing the next item.
                bufferIndex = 0;
            }
            index += count;
        }
        return datas;
    }

}
