/*
 * Sends byte arrays to a Bluetooth device through the ViseBluetooth singleton by splitting them
 * into chunks of at most 20 bytes and writing one chunk per step on the main looper, interval
 * milliseconds apart. write builds the queue with buildQueue and posts sendNextRunnable.
 * sendNextPacket writes the head chunk to the chosen characteristic or the default path and
 * reschedules itself while SEND chunks remain. A delayed timeout message resets the receive state
 * that subclasses fill in receiveBytes, the other methods forward notify and read requests to
 * ViseBluetooth, and release stops pending work and disconnects.
 */
package com.calsalio.bluetoothoperate.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.utils.HookManager;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.mode.DataInfo;

import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;

public abstract class BaseBleDevice {

  protected static final int MSG_TIMEOUT = 0x00;

  protected BluetoothGattCharacteristic characteristic; //本次操作所需的蓝牙服务与特征
  protected ViseBluetooth bluetooth;
  protected IBleCallback callback;
  protected Queue<DataInfo> queue = new LinkedList<>();
  /**
   * Delay in milliseconds between chunks; sendNextPacket posts the next step this long after
   * writing the current chunk.
   */
  protected int interval = 100; //发送包的时间间隔
  protected int expectedLength = 0; //待接收的数据长度
  protected byte[] receivedData = new byte[]{}; //已接收到的数据内容
  protected int receivedLength = 0; //已接收到的数据长度
  /**
   * Fixed-size buffer for devices that learn a frame's length only after its first packet; 1024
   * bytes, the receive buffer of HetOpenPlatformParser.
   */
  protected byte[] receiveBuffer = new byte[1024];

  /**
   * Bound to the main looper, so chunk writes and the timeout reset run on the main thread;
   * release sets it to null, after which write sends nothing.
   */
  protected Handler handler =
      new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case MSG_TIMEOUT:
              // 超时后重置接收缓存
              receivedLength = 0;
              // The buffer is rebuilt at expectedLength, so a partly received frame is dropped and
              // the next one starts from zero.
              receivedData = new byte[expectedLength];
              break;
            default:
              break;
          }
        }
      };

  protected Runnable sendNextRunnable =
      new Runnable() {
        @Override
        public void run() {
          sendNextPacket();
        }
      };

  public BaseBleDevice() {
    bluetooth = ViseBluetooth.getInstance();
  }

  private void sendNextPacket() {
    // callback is stored by the latest write, so running this before any write throws
    // NullPointerException.
    Objects.requireNonNull(callback, "this bleCallback is null!");

    if (queue == null || queue.isEmpty()) {
      callback.onFailure(new OtherException("this Queue is empty!"));
      return;
    }
    DataInfo dataInfo = queue.poll();
    if (dataInfo != null && dataInfo.getDataType() == DataInfo.DataType.SEND) {
      if (bluetooth != null) {
        if (characteristic != null) {
          bluetooth.writeCharacteristic(characteristic, dataInfo.getData(), callback);
        } else {
          bluetooth.write(dataInfo.getData(), callback);
        }
      }
      // The chain continues only while the next chunk is of type SEND; a chunk polled while
      // bluetooth is null is removed without being written.
      if (queue.peek() != null && queue.peek().getDataType() == DataInfo.DataType.SEND) {
        handler.postDelayed(sendNextRunnable, interval);
      } else {
        // The write is sent whole, so a later plain write takes the default path again.
        characteristic = null;
      }
    } else {
      callback.onFailure(new OtherException("this dataType is not send!"));
    }
  }

  public void release() {
    // An empty queue is kept, but a non-empty one becomes null, after which write no longer builds
    // or sends a queue.
    if (queue != null && queue.size() > 0) {
      queue.clear();
      queue = null;
    }
    if (handler != null) {
      synchronized (handler) {
        // Checking again inside the lock means a release that already set handler to null is not
        // followed by calls on null.
        if (handler != null) {
          handler.removeCallbacks(sendNextRunnable);
          handler.removeCallbacksAndMessages(null);
          handler = null;
        }
      }
    }
    if (bluetooth != null) {
      bluetooth.disconnect();
    }
  }

  public abstract void receiveBytes(byte[] data, IReceiveCallback<String> callback);

  public ViseBluetooth getBluetooth() {
    return this.bluetooth;
  }

  /**
   * Does nothing here; write calls it with the data and 0 before queuing, so a subclass can
   * override it to inspect outgoing bytes.
   */
  public void prepare(byte[] data, int length) {}

  public void dispatchHook(byte[] data) {
    HookManager.getInstance().dispatch(data);
  }

  public void enableNotify(BluetoothGattCharacteristic characteristic, IBleCallback callback) {
    if (bluetooth != null) {
      bluetooth.enableNotify(characteristic, callback);
    }
  }

  /**
   * Turns notifications (or indications) of the chosen characteristic on at the device and hands
   * the bytes of each one to callback.
   */
  public void setNotifyCallback(IBleCallback<byte[]> callback, boolean indicate) {
    if (bluetooth != null) {
      bluetooth.enableNotification(bluetooth.getCharacteristic(), callback);
      bluetooth.addNotifyCallback(callback, indicate);
    }
  }

  /** Reads the chosen characteristic. */
  public void read(IBleCallback<byte[]> callback) {
    if (bluetooth != null) {
      bluetooth.readCharacteristic(callback);
    }
  }

  /**
   * Turns notifications (or indications) of the chosen characteristic on; the callback gets the
   * characteristic on each one.
   */
  public void enableNotify(IBleCallback callback, boolean indicate) {
    if (bluetooth != null) {
      bluetooth.enableNotifyOrIndicate(bluetooth.getCharacteristic(), callback, indicate);
    }
  }

  /** Reads the chosen characteristic; the callback gets the characteristic. */
  public void readCharacteristic(IBleCallback<BluetoothGattCharacteristic> callback) {
    if (bluetooth != null) {
      bluetooth.readCharacteristic(bluetooth.getCharacteristic(), callback);
    }
  }

  public void disableNotify(IBleCallback callback) {
    if (bluetooth != null) {
      bluetooth.disableNotify(callback);
    }
  }

  public void enableNotifyOrIndicate(BluetoothGattCharacteristic characteristic, IBleCallback callback,
      boolean indicate) {
    if (bluetooth != null) {
      bluetooth.enableNotifyOrIndicate(characteristic, callback, indicate);
    }
  }

  public void enableAllNotify(IBleCallback callback, boolean indicate) {
    if (bluetooth != null) {
      bluetooth.enableAllNotify(callback, indicate);
    }
  }

  public void writeCharacteristic(BluetoothGattCharacteristic characteristic, IBleCallback callback,
      byte[] data) {
    // The characteristic is set before write, so the queued chunks go to it instead of the default
    // write path until the last one is sent.
    prepare(data, 0);
    this.characteristic = characteristic;
    write(callback, data);
  }

  public void write(IBleCallback callback, byte[] data) {
    prepare(data, 0);
    this.callback = callback;
    if (data != null && data.length > 0) {
      if (queue != null) {
        if (handler != null) {
          // Cancelling the pending step and replacing the queue drops any chunks of an earlier
          // write still waiting, so the new data starts from its first chunk.
          handler.removeCallbacks(sendNextRunnable);
          queue.clear();
          queue = buildQueue(data);
          handler.post(sendNextRunnable);
          // Three seconds after sending starts, the timeout message resets the receive state
          // through handleMessage.
          handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 3000);
        }
      }
    } else {
      throw new NullPointerException("this data is null or empty!");
    }
  }

  // 按每包最多20字节拆分数据
  protected Queue<DataInfo> buildQueue(byte[] data) {
    // A 45-byte array yields chunks of 20, 20 and 5 bytes; queue_count holds the offset of the
    // next chunk.
    Queue<DataInfo> queue = new LinkedList<>();
    if (data != null) {
      int queue_count = 0;
      // Because the body runs before the check, an empty array still yields one empty chunk.
      do {
        byte[] temp = new byte[data.length - queue_count];
        byte[] sub = new byte[]{};
        System.arraycopy(data, queue_count, temp, 0, data.length - queue_count);
        if (temp.length <= 20) {
          sub = new byte[temp.length];
          System.arraycopy(temp, 0, sub, 0, temp.length);
          queue_count += temp.length;
        } else {
          sub = new byte[20];
          System.arraycopy(data, queue_count, sub, 0, 20);
          queue_count += 20;
        }
        DataInfo dataInfo = new DataInfo();
        dataInfo.setData(sub);
        dataInfo.setDataType(DataInfo.DataType.SEND);
        queue.offer(dataInfo);
      } while (queue_count < data.length);
    }
    return queue;
  }
}
