/*
 * Drives a BLE link to a device that uses a command/response protocol. Outgoing commands are
 * framed by HetCmdAssemble, optionally encoded by the parser, and written through named pipes,
 * while notify/indicate pipes feed raw bytes back into onSuccess. A sent packet that has a caller
 * callback is kept in pendingPackets. The pipe's write result reaches responseCallback, which
 * starts the packet's timeout, and a reply whose cmd is the request's cmd plus 0xa000 completes it
 * and cancels the timer. Commands issued while disconnected wait in waitingPackets, trigger a
 * reconnect, and are flushed by processPipes once no pipe is pending. The device's handshake and
 * ping requests are answered automatically, and the handshake can install a freshly generated key.
 */
package com.calsalio.mcuota.manager;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.calsalio.bluetoothbase.callback.OnDisplayChangeListener;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.device.AbstractBleConnection;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.CmdPacket;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformEncrypt;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.bluetoothoperate.pipe.BasePipe;
import com.calsalio.bluetoothoperate.pipe.BufferPipe;
import com.calsalio.bluetoothoperate.pipe.IndicatePipe;
import com.calsalio.bluetoothoperate.pipe.IntervalWritePipe;
import com.calsalio.bluetoothoperate.pipe.QueuedWritePipe;
import com.calsalio.bluetoothoperate.pipe.ReadPipe;
import com.calsalio.bluetoothoperate.pipe.UuidPacket;
import com.calsalio.bluetoothoperate.utils.Encrypt;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HetOpenPlatformDevice extends AbstractBleConnection implements OnDisplayChangeListener<byte[]> {
    private static final int RETRY_COUNT = 10;
    private static final int MSG_TIMEOUT = 1;

    public static final String WRITE_WITH_RESPONSE = "writeWithResponse";
    public static final String DATA_OUT = "dataOut";
    public static final String DATA_NOTIFY = "dataNotify";
    public static final String DATA_INDICATE = "dataIndicate";

    private boolean dataOutEnabled = false;
    /**
     * Listeners that are handed a clone of every parsed incoming packet, whatever its command.
     */
    private ArrayList<IReceiveCallback<HetOpenPlatformCmdInfo>> receiveCallbacks = new ArrayList<>();
    /**
     * Packets awaiting a reply. The list is copy-on-write so the loops in responseCallback and
     * handleReceivedInfo can remove entries while iterating over their snapshot.
     */
    private CopyOnWriteArrayList<CmdPacket> pendingPackets = new CopyOnWriteArrayList<>();
    /**
     * Packets built while disconnected; processPipes writes them in order, or failAllPackets fails
     * them.
     */
    private ArrayList<CmdPacket> waitingPackets = new ArrayList<>();
    /**
     * Packets whose pipe is read again by notifyDeferred during processPipes; they fail alongside
     * waitingPackets on error.
     */
    private ArrayList<CmdPacket> deferredPackets = new ArrayList<>();
    /**
     * Delivers timeouts on the looper of the thread that constructs the device. A timeout fails
     * the caller's callback with a TimeoutException tagged with its CmdInfo, then drops the packet
     * from pendingPackets so a late reply is ignored.
     */
    private Handler timeoutHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                CmdPacket packet = (CmdPacket) msg.obj;
                packet.getCallback().onFailure(new TimeoutException().setTag(packet.getCmdInfo()));
                pendingPackets.remove(packet);
            }
        }
    };
    /**
     * sendPacket installs this as the CmdInfo callback of every outgoing packet, so it hears write
     * results from the pipes rather than device replies.
     */
    private OnDisplayChangeListener<CmdInfo> responseCallback = new OnDisplayChangeListener<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo data, int extra) {
            byte[] cmdTmp = new byte[2];
            byte[] buffer = (byte[]) data.getSendParameter();
            // Frames shorter than 7 bytes are ignored; bytes 4 and 5 of the framed buffer hold the
            // command flag that was passed to sendPacket.
            if (buffer.length < 7) return;
            System.arraycopy(buffer, 4, cmdTmp, 0, 2);
            // A confirmed write of the handshake reply marks the connection ready.
            if (Arrays.equals(cmdTmp, CmdConstant.HetCmdConstant.HANDSHAKE_RESPONSE)) onReady();
            int tmp = ConvertUtil.bytesToInt(cmdTmp);
            // The reply timer starts only after the write succeeds. It is set for every pending
            // packet with the same command, using that packet's limit time, and the message is
            // stored on the packet so handleReceivedInfo can cancel it.
            for (CmdPacket packet : pendingPackets) {
                if (packet.getLimitTime() < 0) return;
                if (packet.getCmdInfo().getCmd() == tmp) {
                    Message msg = new Message();
                    msg.what = MSG_TIMEOUT;
                    msg.obj = packet;
                    packet.setMessage(msg);
                    timeoutHandler.sendMessageDelayed(msg, packet.getLimitTime());
                }
            }
        }

        @Override
        public void onFailure(BleException exception) {
            // The pipe tags the failure with the CmdInfo that failed; only the first pending
            // packet with that command is failed and removed.
            CmdInfo tmp = (CmdInfo) exception.getTag();
            int cmd = tmp.getCmd();
            for (CmdPacket packet : pendingPackets) {
                if (packet.getCmdInfo().getCmd() == cmd) {
                    packet.getCallback().onFailure(exception);
                    pendingPackets.remove(packet);
                    break;
                }
            }
        }
    };
    /**
     * Single-thread executor, so tasks handed to it run one at a time in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public HetOpenPlatformDevice(@NonNull String address, boolean compat, boolean dataOutEnabled) {
        super(address);
        // The parser both decodes incoming bytes and encodes outgoing ones; it has no cipher until
        // a handshake asks for encryption.
        this.deviceCallback = new HetOpenPlatformParser(null);
        // When this is false no DATA_OUT pipe is added, so lookups of it must be guarded, as
        // readCmd does.
        this.dataOutEnabled = dataOutEnabled;
        // 初始化管道
        if (dataOutEnabled)
            this.addPipe(DATA_OUT, new IntervalWritePipe(new UuidPacket()
                    .setServiceUuid("0000ff12-0000-1000-8000-00805f9b34fb")
                    .setCharacteristicUuid("0000ff01-0000-1000-8000-00805f9b34fb"), 10));
        this.addPipe(WRITE_WITH_RESPONSE, new QueuedWritePipe(new UuidPacket()
                .setServiceUuid("0000ff12-0000-1000-8000-00805f9b34fb")
                .setCharacteristicUuid("0000ff01-0000-1000-8000-00805f9b34fb")));
        BufferPipe pipe = new IndicatePipe(new UuidPacket()
                .setServiceUuid("0000ff12-0000-1000-8000-00805f9b34fb")
                .setCharacteristicUuid("0000ff02-0000-1000-8000-00805f9b34fb")
                .setDescriptorUuid("00002902-0000-1000-8000-00805f9b34fb"), false);
        // Incoming data from this pipe arrives in this class's onSuccess(byte[], int).
        pipe.addDataCallback(this);
        this.addPipe(DATA_NOTIFY, pipe);
        // compat adds a second incoming pipe on another characteristic, created with the flag true
        // instead of false; it feeds the same handler.
        if (compat) {
            pipe = new IndicatePipe(new UuidPacket()
                    .setServiceUuid("0000ff12-0000-1000-8000-00805f9b34fb")
                    .setCharacteristicUuid("0000ff03-0000-1000-8000-00805f9b34fb")
                    .setDescriptorUuid("00002902-0000-1000-8000-00805f9b34fb"), true);
            pipe.addDataCallback(this);
            this.addPipe(DATA_INDICATE, pipe);
        }
    }

    /**
     * 回复握手命令
     *
     * @param source 回复的数据
     */
    private void sendRawData(byte[] source) {
        // The CmdInfo carries no callback, so this reply is never tracked in pendingPackets and
        // gets no timeout.
        CmdInfo info = new CmdInfo();
        info.setSendParameter(source);
        sendPacket(info, CmdConstant.HetCmdConstant.HANDSHAKE_RESPONSE, pipeMap.get(WRITE_WITH_RESPONSE));
    }

    private void failAllPackets() {
        // Cancels every pipe, then fails each waiting and deferred packet with an
        // InitiatedException tagged with its CmdInfo; packets without a callback are simply
        // dropped.
        for (BasePipe pipe : pipeQueue) pipe.cancel();
        Iterator<CmdPacket> iterator = waitingPackets.iterator();
        while (iterator.hasNext()) {
            CmdPacket packet = iterator.next();
            OnDisplayChangeListener<CmdInfo> callback = packet.getCallback();
            if (callback != null) callback.onFailure(new InitiatedException().setTag(packet.getCmdInfo()));
            iterator.remove();
        }
        iterator = deferredPackets.iterator();
        while (iterator.hasNext()) {
            CmdPacket packet = iterator.next();
            if (packet.getCallback() != null)
                packet.getCallback().onFailure(new InitiatedException().setTag(packet.getCmdInfo()));
            iterator.remove();
        }
    }

    /**
     * 处理接收到的数据包
     *
     * @param info 接收结果
     */
    private void handleReceivedInfo(HetOpenPlatformCmdInfo info) {
        if (info == null) return;

        // The MAC is stamped before any listener sees the packet.
        info.setMac(this.mac);
        byte[] packet = (byte[]) info.getReceivePacket();
        if (info.getCmd() == ConvertUtil.bytesToInt(CmdConstant.HetCmdConstant.HANDSHAKE_REQUEST)) {
            // 如果收到的数据里加密标记位不为0，表示开始加密传输，这里我们生成密钥
            if (packet.length > 7 && packet[6] != 0) {
                // Generates a key and installs it in the parser so later frames are encoded, then
                // sends the key through Encrypt.encryptRc4ByMac with this device's MAC. Any
                // exception is only printed.
                try {
                    byte[] key = Encrypt.generateSeededAesKey();
                    HetOpenPlatformEncrypt encrypt = new HetOpenPlatformEncrypt();
                    encrypt.setKey(key);
                    ((HetOpenPlatformParser) this.deviceCallback).setCrypt(encrypt);
                    sendRawData(Encrypt.encryptRc4ByMac(mac, key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // When the packet is 7 bytes or shorter, or byte 6 is zero, the reply carries no
                // data and no cipher is installed.
                sendRawData(null);
            }
        } else if (info.getCmd() == ConvertUtil.bytesToInt(CmdConstant.HetCmdConstant.PING)) {
            // ping包以pong命令回复
            sendResponse(info.clone().setCmd(0x41));
        }

        // 广播接收到的数据包
        for (IReceiveCallback<HetOpenPlatformCmdInfo> callback : receiveCallbacks) {
            // Every listener gets a clone with extra 0, before pending requests are matched.
            callback.onReceive(info.clone(), 0);
        }

        try {
            // A reply matches when its cmd exceeds the request's by 0xa000. If sendPacket stored
            // cmd 0x0042 on a request, a reply with cmd 0xa042 completes it. Each match cancels
            // its timeout, passes a clone to onSuccess with the cmd as extra, and leaves the list;
            // every matching entry is completed, not just the first.
            for (CmdPacket packet1 : pendingPackets) {
                Logc.debug("morgan:-list-" + packet1.getCmdInfo().getCmd());
                if (info.getCmd() - packet1.getCmdInfo().getCmd() == 0xa000) {
                    CmdInfo tmp = info.clone();
                    if (packet1.getMessage() != null)
                        timeoutHandler.removeMessages(MSG_TIMEOUT, packet1.getMessage().obj);
                    packet1.getCallback().onSuccess(tmp, tmp.getCmd());
                    Logc.debug("morgan:remove" + tmp.getCmd());
                    pendingPackets.remove(packet1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理延迟回复的数据包
     *
     * @param packet 带有回调函数的数据包
     */
    private void notifyDeferred(CmdPacket packet) {
        // Casts the packet's pipe to ReadPipe and issues the read with its CmdInfo; a packet with
        // no pipe is skipped.
        ReadPipe readPipe = (ReadPipe) packet.getPipe();
        if (readPipe != null) readPipe.read(packet.getCmdInfo());
    }

    /**
     * 对MCU的请求做出回复（目前只有回复MCU心跳的命令）
     *
     * @param info 传递的参数
     */
    private void sendResponse(CmdInfo info) {
        // sendPacket overwrites the command on info with the PONG value, so any cmd the caller set
        // is replaced.
        sendPacket(info, CmdConstant.HetCmdConstant.PONG, pipeMap.get(WRITE_WITH_RESPONSE));
    }

    /**
     * 根据命令类型将info打包返回给MCU
     *
     * @param info 待编码的原始数据
     * @param cmd  命令类型
     * @param pipe 选择发送的管道（根据命令协议，主要有dataOut和带回复的写入）
     */
    private void sendPacket(CmdInfo info, byte[] cmd, BasePipe pipe) {
        byte[] tmp = (byte[]) info.getSendParameter();
        // The raw payload is framed with the command flag. The callback swap below routes write
        // results through responseCallback, while the caller's callback waits on the packet.
        tmp = new HetCmdAssemble.Builder().commandFlag(cmd).data(tmp).build();
        CmdPacket packet = new CmdPacket();
        // A limit of 0 means the default: info limit 0 gives a packet limit of 5000 ms. A negative
        // limit is kept, and writePacket then does not track the packet.
        if (info.getLimitTime() == 0) packet.setLimitTime(5000);
        else packet.setLimitTime(info.getLimitTime());
        packet.setCallback(info.getCallback());
        packet.setCmdInfo(info);
        packet.setPipe(pipe);
        info.setCallback(responseCallback);
        info.setCmd(ConvertUtil.bytesToInt(cmd));
        info.setSendParameter(tmp);
        // The handshake reply is left as framed and is not passed to the parser's encode.
        if (!Arrays.equals(cmd, CmdConstant.HetCmdConstant.HANDSHAKE_RESPONSE))
            ((HetOpenPlatformParser) deviceCallback).encode(info);
        // While disconnected, the packet is queued and a reconnect is started; processPipes writes
        // it later.
        if (!this.isConnected()) {
            waitingPackets.add(packet);
            reconnect();
        } else {
            writePacket(packet);
        }
    }

    private void writePacket(CmdPacket packet) {
        QueuedWritePipe writePipe = (QueuedWritePipe) packet.getPipe();
        // The pipe must be a QueuedWritePipe; a null pipe throws NullPointerException with this
        // message.
        Objects.requireNonNull(writePipe, "write pipe can't be null!");
        // Only packets with a caller callback and a positive limit are tracked. They are added
        // before submit so the write result can find them.
        if (packet.getCallback() != null && packet.getLimitTime() > 0)
            pendingPackets.add(packet);
        writePipe.submit(packet.getCmdInfo());
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public void onSuccess(byte[] data, int extra) {
        try {
            // Raw bytes from any incoming pipe are decoded by the parser; a failed parse, or a
            // result of another type, is logged and dropped.
            HetOpenPlatformCmdInfo info = (HetOpenPlatformCmdInfo) this.deviceCallback.parse(data);
            handleReceivedInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
            Logc.error("can't convert to CmdInfo");
        }
    }

    @Override
    public void onFailure(BleException exception) {
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        // After the base class handles the error, queued and deferred packets fail with
        // InitiatedException.
        failAllPackets();
    }

    @Override
    protected void processPipes(BluetoothGatt gatt) {
        // Queued packets are flushed only when no pipe is still pending. Waiting packets go first,
        // then deferred ones, each removed after handling, before the base class continues.
        if (pendingPipes.isEmpty()) {
            Iterator<CmdPacket> iterator = waitingPackets.iterator();
            while (iterator.hasNext()) {
                writePacket(iterator.next());
                iterator.remove();
            }
            iterator = deferredPackets.iterator();
            while (iterator.hasNext()) {
                notifyDeferred(iterator.next());
                iterator.remove();
            }
        }
        super.processPipes(gatt);
    }

    @Override
    public void writeCmd(CmdInfo info) {

    }

    @Override
    public void readCmd(CmdInfo info) {
        // Only commands 0x42, 0x43 and 0x44 are sent, each with its own header; any other cmd is
        // ignored. 0x44 goes through DATA_OUT when that pipe exists.
        switch (info.getCmd()) {
            case 0x42:
                sendPacket(info, CmdConstant.HetCmdConstant.CMD_42_HEADER, pipeMap.get(WRITE_WITH_RESPONSE));
                break;
            case 0x43:
                sendPacket(info, CmdConstant.HetCmdConstant.CMD_43_HEADER, pipeMap.get(WRITE_WITH_RESPONSE));
                break;
            case 0x44:
                if (dataOutEnabled)
                    sendPacket(info, CmdConstant.HetCmdConstant.CMD_44_HEADER, pipeMap.get(DATA_OUT));
                else
                    sendPacket(info, CmdConstant.HetCmdConstant.CMD_44_HEADER, pipeMap.get(WRITE_WITH_RESPONSE));
                break;
            default:
                break;
        }
    }
}
