/*
 * Encrypts and decrypts the payload of 0x3A-framed packets with AES under a key set through
 * setKey, and leaves the frame around the payload intact. A frame is a 6-byte header (the 0x3A
 * byte, a 2-byte length and three more bytes), then the payload, then a 1-byte CRC, so
 * HEADER_LENGTH of 7 counts the header plus the CRC. encrypt rebuilds the frame with a new length
 * and a new CRC. decrypt overwrites the payload in place and keeps the old length and CRC.
 */
package com.calsalio.bluetoothoperate.parser;

import com.calsalio.bluetoothbase.callback.parser.OnDisplayChangeListener;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.utils.CRCUtil;
import com.calsalio.bluetoothoperate.utils.Encrypt;

import java.nio.ByteBuffer;

public class HetOpenPlatformEncrypt implements OnDisplayChangeListener {
    private byte[] key;
    private static final int HEADER_LENGTH = 7;

    @Override
    public byte[] encrypt(byte[] encrypted) {
        if (encrypted != null && encrypted.length > HEADER_LENGTH) {
            byte[] encryData = new byte[encrypted.length - HEADER_LENGTH];
            System.arraycopy(encrypted, 6, encryData, 0, encrypted.length - HEADER_LENGTH);
            try {
                byte[] result = Encrypt.encryptAes(key, encryData);
                ByteBuffer buffer = ByteBuffer.allocate(result.length + HEADER_LENGTH);
                //头的3A字节
                buffer.put(encrypted, 0, 1);

                // The length field counts everything after itself: the three header bytes, the
                // ciphertext and the CRC. A 16-byte result gives 20 and a 23-byte frame.
                byte bytProtocLen[] = ConvertUtil.intToBytes(result.length + 4, 2);
                buffer.put(bytProtocLen);

                buffer.put(encrypted, 3, 3);

                buffer.put(result);
                //从长度字节到数据末尾参与CRC校验
                byte crcData[] = new byte[result.length + 4 + 1];
                // The CRC covers indexes 1 through result.length+5. For a 16-byte result that is
                // 21 bytes, and the CRC is written at index 22.
                System.arraycopy(buffer.array(), 1, crcData, 0, result.length + 4 + 1);

                byte crc = CRCUtil.calcCrc(crcData);
                buffer.put(crc);
                encrypted = buffer.array();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any exception the input array is returned as given, because it is only replaced
            // after the CRC has been written.
            return encrypted;
        }
        return encrypted;
    }

    @Override
    public byte[] decrypt(byte[] decryptData) {
        if(decryptData.length<HEADER_LENGTH+1){
            return decryptData;
        }
        byte[] encryData = new byte[decryptData.length - HEADER_LENGTH];
        System.arraycopy(decryptData, 6, encryData, 0, decryptData.length - HEADER_LENGTH);
        try {
            byte[] result = Encrypt.decryptAes(key, encryData);
            // The plaintext is written back into the caller's array, which is also the return
            // value. If the result is shorter than the payload, the copy throws before writing and
            // the frame comes back unchanged.
            System.arraycopy(result, 0, decryptData, 6, decryptData.length - HEADER_LENGTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptData;
    }

    public void setKey(byte[] key) {
        // The key is copied, so later changes to the caller's array do not reach this object.
        this.key = key.clone();
    }
}
