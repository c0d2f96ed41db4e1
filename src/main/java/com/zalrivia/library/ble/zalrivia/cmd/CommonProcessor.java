/*
 * Carries out one request-and-reply exchange for a command over a writer and reader pair, and
 * reports to a listener. run builds a request head and sends it in pieces of at most 20 bytes,
 * each of which must be acknowledged. It then reads a reply head whose command byte must match,
 * and reads the body until its length plus a trailing end byte is buffered. Sending the head and
 * reading the head are each tried twice; retryLeft is shared with notifyError, so only the final
 * attempt reports an error. The writer and reader are released before every return from run.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.zalrivia.library.ble.zalrivia.util.BytesUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class CommonProcessor implements Runnable {

    private static final String TAG = "CommonProcessor";
    private final static int maxRetries = 2;
    ProtocolHead sendHead, recvHead;
    Writer writer;
    Reader reader;
    int cmd;
    ICmdStateListener listener;
    Object arg;
    /**
     * Retries still allowed for the step in progress; notifyError stays silent while this is above
     * zero.
     */
    int retryLeft = 0;
    /**
     * Body bytes of the reply, seeded by readHead with any bytes that arrived in the same reads as
     * the head.
     */
    BytesUtil buffer;

    public CommonProcessor(int cmd, ICmdStateListener listener, Object arg, Writer writer, Reader reader) {
        this.cmd = cmd;
        this.listener = listener;
        this.arg = arg;
        this.writer = writer;
        this.reader = reader;
    }

    private void releaseResources() {
        if (this.reader != null) this.reader.release();
        if (this.writer != null) this.writer.release();
    }

    private void notifyData(byte[] data) {
        if (listener != null) listener.onData(data);
    }

    private void notifyError(int code, String msg) {
        if (retryLeft == 0 && listener != null)
            listener.onError(code, msg);
    }

    private void notifyHead(ProtocolHead head) {
        if (listener != null) listener.onHeadReceived(head);
    }

    private void notifyProgress(int progress) {
        if (listener != null) listener.onProgress(progress);
    }

    /**
     * Needs getBodyLength() + 1 bytes in buffer and keeps reading until it has them, then requires
     * the last buffered byte to be 0xF3. For a body length of 4 it stops once 5 or more bytes are
     * held; a null read ends in failure.
     */
    private boolean readBody() {
        if (this.reader == null) {
            notifyError(-1, "mReader is null.");
            return false;
        }
        int peekLength = recvHead.getBodyLength() + 1;
        byte[] peek;
        while (peekLength > buffer.getCount()) {
            peek = this.reader.read(10);
            if (peek == null) {
                notifyError(-1, "");
                return false;
            } else {
                buffer.writeBytes(peek);
            }
        }

        byte[] bytes = buffer.toByteArray();
        if (bytes[bytes.length - 1] != (byte) 0xF3) {
            notifyError(-1, "");
            return false;
        }
        return true;
    }

    /**
     * Reads chunks until at least ProtocolHead.getLength() bytes have arrived, so the last read
     * may also carry body bytes, which are moved into buffer below.
     */
    private boolean readHead() {
        if (this.writer == null || this.reader == null) {
            notifyError(-1, "mWriter Or mReader is null.");
            return false;
        }
        //接收 头
        BytesUtil recvBuffer = new BytesUtil();
        byte[] recvBytes = this.reader.read(10);
        while (recvBytes != null) {
            recvBuffer.writeBytes(recvBytes);
            if (recvBuffer.getCount() >= ProtocolHead.getLength()) {
                break;
            }
            recvBytes = this.reader.read(10);
        }
        if (recvBytes == null) {
            notifyError(-1, "");
            return false;
        }
        byte[] allRecv = recvBuffer.toByteArray();
        ProtocolHead recv = ProtocolHead.fromBytes(allRecv);

        // 检查命令ID.
        short communConstCmd = (short) (cmd & 0xFF);
        // Only the low byte of cmd is compared, so a cmd of 0x139 matches a reply command of 0x39.
        if (recv == null || (recv.getCommand() & 0xFF) != communConstCmd) {
            notifyError(-1, "接收到的命令ID不对.");
            notifyError(-1, "");
            return false;
        }
        recvHead = recv;
        // 缓冲区 写入body部分.
        buffer = new BytesUtil();
        if (allRecv.length > ProtocolHead.getLength()) {
            int pos = ProtocolHead.getLength();
            int count = allRecv.length - ProtocolHead.getLength();
            buffer.writeBytesRange(allRecv, pos, count);
        }
        return true;
    }

    /**
     * Each piece of at most 20 bytes is written and must be answered before the next one is sent.
     * A 25-byte head goes out as 20 bytes and then 5, and needs two replies whose first byte is 0.
     */
    private boolean sendHeader() {
        if (this.writer == null || this.reader == null) {
            notifyError(-1, "mWriter Or mReader is null.");
            return false;
        }
        byte[] headerBytes = ProtocolHead.toRequestByteArray(sendHead);
        ByteBuffer sendBuffer = ByteBuffer.wrap(headerBytes);
        while (sendBuffer.hasRemaining()) {
            byte[] toSend;
            if (sendBuffer.remaining() >= 20) {
                toSend = new byte[20];
            } else {
                toSend = new byte[sendBuffer.remaining()];
            }
            sendBuffer.get(toSend);

            this.writer.write(toSend);
            // 等待回复帧数据.
            byte[] reply = this.reader.read(10);
            if (reply == null || reply.length <= 0) {
                notifyError(-1, "");
                return false;
            } else {
                if (reply[0] != 0) {
                    notifyError(-1, "设备反馈应为0.");
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void run() {

        // Reset so that a failure while parsing the argument below reaches the listener at once.
        retryLeft = 0;
        // Command 57 takes its argument as an "h.m.s" string packed into one short: hour shifted
        // left 10, minute shifted left 5, plus second. For "12.30.15" that is 12288 + 960 + 15 =
        // 13263. A null or empty string, or one with fewer than three parts, leaves sendHead
        // unassigned.
        if (cmd == 57) {
            String param = (String) arg;
            if (param != null && !param.equals("")) {
                String[] pieces = param.split("\\.");
                if (pieces != null && pieces.length >= 3) {
                    try {
                        int hour = Integer.parseInt(pieces[0]);
                        int minute = Integer.parseInt(pieces[1]);
                        int second = Integer.parseInt(pieces[2]);
                        short value = (short) ((hour << 10) + (minute << 5) + second);
                        sendHead = ProtocolHead.createHead(cmd, value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        notifyError(-1, "");
                        releaseResources();
                        return;
                    }

                }
            }
        } else {
            sendHead = ProtocolHead.createHead(cmd);
        }

        if (sendHead == null) {
            notifyError(-1, "不支持该命令");
            releaseResources();
            return;
        }
        // 发送头部.
        retryLeft = maxRetries;
        // With maxRetries at 2, the first pass drops retryLeft to 1, so its failure is silent. The
        // second pass drops it to 0, and its failure reaches the listener.
        while (retryLeft > 0) {
            retryLeft--;
            if (sendHeader()) {
                break;
            }
            if (retryLeft == 0) {// 发送头部失败.
                Log.e(TAG, "发送头部失败.");
                releaseResources();
                return;
            }
        }

        // 尝试接收回复.
        notifyProgress(5);
        retryLeft = maxRetries;
        while (retryLeft > 0) {
            retryLeft--;
            if (readHead()) {
                break;
            }
            if (retryLeft == 0) {// 接收头部失败.
                Log.e(TAG, "接收头部失败.");
                releaseResources();
                return;
            }
        }
        notifyProgress(10);
        notifyHead(recvHead);
        // The body is read once, so its failure is reported.
        retryLeft = 0;

        if (!readBody()) {
            Log.e(TAG, "");
            releaseResources();
            return;
        }
        notifyProgress(100);

        byte[] startData = buffer.toByteArray();
        byte[] dataOnly = null;
        StringBuilder re = new StringBuilder("");
        re.append(Integer.toHexString(cmd));
        re.append("");
        // The trailing end byte is cut off before delivery. A 5-byte buffer delivers its first 4
        // bytes, while a buffer of one byte or fewer makes the listener receive null.
        if (startData.length > 1) {
            dataOnly = Arrays.copyOf(startData, startData.length - 1);
        }
        if (dataOnly == null) {
            re.append("");
        }
        Log.e(TAG, re.toString());
        notifyData(dataOnly);
        releaseResources();
    }

}
