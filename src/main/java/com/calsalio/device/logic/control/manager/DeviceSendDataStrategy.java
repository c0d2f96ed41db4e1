/*
 * Throttles outgoing packets on the main-thread handler. A packet passes straight to
 * ISendDataStrategyCb when the last pass was more than 1000 ms ago. Otherwise it replaces the held
 * packet in the single DelayRunnable, which re-enters addFilter a second later. With no callback
 * set, packets that pass are dropped.
 */
package com.calsalio.device.logic.control.manager;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;

/**
 *设备发送数据帧策略
 */

public class DeviceSendDataStrategy {

    /**
     * Starting at 0 lets the very first packet through at once.
     */
    private long mFirstTime = 0;
    private final  int INTERVAL = 1000;
    private ISendDataStrategyCb sendDataStrategyCb;
    private Handler mHander= new Handler(Looper.getMainLooper());;
    /**
     * A single shared runnable, so at most one delayed packet is held; a newer one overwrites it
     * and restarts the delay.
     */
    private DelayRunnable delayRunable= new DelayRunnable();

    public DeviceSendDataStrategy() {
    }

    public DeviceSendDataStrategy(ISendDataStrategyCb sendDataStrategyCb) {
        this();
        this.sendDataStrategyCb = sendDataStrategyCb;
    }

    public void addFilter(SendPacketData sendPacketData)
    {
        long currentTime = System.currentTimeMillis();
        // A packet within 1000 ms of the last one sent is held and restarted as one
        // delayed retry, so only the latest of a burst survives; mFirstTime is updated on every send.
        if ((currentTime - mFirstTime) <=INTERVAL) {
            // 说明不能过滤此命令
            delayRunable.setData(sendPacketData);
            mHander.removeCallbacks(delayRunable);
            mHander.postDelayed(delayRunable, INTERVAL);

        } else {
            // 说明满足过滤条件及过滤时间
            mFirstTime = currentTime;
            if(sendDataStrategyCb!=null) {
                sendDataStrategyCb.filterData(sendPacketData);
            }
        }
    }
	
	public void setSendDataStrategyCb(ISendDataStrategyCb sendDataStrategyCb) {
        this.sendDataStrategyCb = sendDataStrategyCb;
    }

	class DelayRunnable implements Runnable{

		private SendPacketData data ;


		public void setData(SendPacketData data) {
			this.data = data;
		}

		@Override
		public void run() {
			// The retry goes through addFilter again, so it is postponed again if another packet
			// passed in the meantime.
			if(data!=null) {
				addFilter(data);
			}
		}
	}
}
