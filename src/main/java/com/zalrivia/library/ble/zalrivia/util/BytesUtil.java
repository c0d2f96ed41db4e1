package com.zalrivia.library.ble.zalrivia.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
* The type Bytes util.
*/
public class BytesUtil {
    /**
     * count tracks the bytes written through these methods, which equals the stream size unless
     * the stream is written elsewhere.
     */
    private ByteArrayOutputStream byteStream;
    private int count;
    private DataOutputStream dataStream;
    /**
     * Instantiates a new Bytes util.
     */
    public BytesUtil() {
        byteStream = new ByteArrayOutputStream();
        dataStream = new DataOutputStream(byteStream);
    }
    public int getCount() {
        return this.count;
    }
    /**
     * Close.
     */
    public void close(){
        try {
            this.dataStream.close();
            this.byteStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears both the buffer and count, so the object can be reused for a new message.
     */
    public void reset(){
        this.byteStream.reset();
        this.count = 0;
    }
    /**
     * Returns a new copy of the buffer. Later writes don't change an array returned earlier.
     */
    public byte[] toByteArray(){
        return this.byteStream.toByteArray();
    }
    /**
     * Write byte boolean.
     *
     * @param value the value
     * @return the boolean
     */
    public boolean writeByte(byte value){
        try {
            this.dataStream.writeByte(value);
            this.count ++;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Write bytes boolean.
     *
     * @param data the data
     * @return the boolean
     */
    public boolean writeBytes(byte[] data){
        try {
            this.dataStream.write(data);
            this.count += data.length;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Write bytes boolean.
     *
     * @param data the data
     * @param offset the offset
     * @param len the len
     * @return the boolean
     */
    public boolean writeBytesRange(byte[] data,int offset,int len){
        try {
            this.dataStream.write(data, offset, len);
            this.count += len;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Write short boolean.
     *
     * @param value the value
     * @return the boolean
     */
    public boolean writeShort(short value){
        try {
            this.dataStream.writeShort(value);
            this.count += 2;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
