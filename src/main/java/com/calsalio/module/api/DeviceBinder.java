/*
 * Drives a device through binding on a background thread: fetch server info, bind the device's MAC
 * address and product id, then poll the bind state until it succeeds. A single state thread holds
 * the lock monitor and runs one step per state. It parks in lock.wait() while each asynchronous
 * HTTP request is pending. The HTTP callbacks record endTime, change state and call
 * notifyCheckState, whose helper thread calls notifyAll to wake it. After a bind response a
 * separate thread resends an encoded packet every interval, and register must be called before
 * anything leaves WAIT.
 */
package com.calsalio.module.api;

import android.text.TextUtils;

import com.calsalio.module.api.net.HttpCallback;
import com.calsalio.module.api.net.HttpResponseListener;
import com.calsalio.module.api.net.UdpEventListener;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.ServerInfoBean;
import com.calsalio.module.callback.ResultCallback;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleCommand;

import java.io.IOException;

public class DeviceBinder {

	private Thread 			stateThread = null;
	private Thread 			sendThread = null;
	private Thread 			checkThread = null;
	private ResultCallback 	listener;
	/**
	 * Zero-length array used only as the monitor that the state thread, the check thread and the
	 * request steps wait and notify on.
	 */
	private byte[] 			lock = new byte[0];
	private ModuleBean 		module;
	protected UdpEventListener 	dataSender;
	private HttpResponseListener	   			 	httpApi;
	private ServerInfoBean 		serverInfo;
	private BindSucessBean 		bindResult;
	/**
	 * Loop flag shared by the state, check and send threads; stop and a successful bind-state
	 * response clear it.
	 */
	private boolean       		running = true;
	/**
	 * Minimum length in ms of each request step, and the resend period of the send thread.
	 */
	private int                 intervalMillis = 1000;

	/**
	 * Timing of the current request step, reset to 0 after each step; callbacks set endTime when
	 * their request finishes.
	 */
	private long startTime = System.currentTimeMillis();
	private long endTime = System.currentTimeMillis();


	enum State2 {
		GETBINDCONFIG,BIND,GETBINDSTATE,WAIT,EXIT;
	}
	/**
	 * Starts in WAIT, so the state thread blocks until register moves it to GETBINDCONFIG.
	 */
	private State2   state = State2.WAIT;
	public DeviceBinder(ResultCallback callback,HttpResponseListener httpApi,UdpEventListener sender) {

		this.httpApi = httpApi;
		this.listener = callback;
		this.dataSender = sender;
		
		// Holds lock for its whole run and releases it only inside wait calls, so the check thread
		// can take the lock and notify only while this thread is waiting.
		stateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// An interrupt, as sent by stop, ends the thread through the catch.
				try {
					synchronized (lock) {
						while (running) {
							switch (state) {
								case BIND:
									bindDevice();
									break;
								case GETBINDCONFIG:
									fetchServerInfo();
									// A server-info response switches state to BIND while this
									// thread waits, so the bind runs in the same pass without
									// going round the loop.
									if (state == State2.BIND) {
										bindDevice();
									}
									break;
								case GETBINDSTATE:
									queryBindState();
									break;
								case EXIT:
									running = false;
									return;
								case WAIT:
									lock.wait();
									break;
							}
						}
					}
				} catch (InterruptedException e) {
				}
			}
		});
		stateThread.start();
	}


	/**
	 * The first call starts a helper thread that calls notifyAll and then waits; later calls
	 * interrupt it, which ends its wait so it loops and notifies again. The helper must take lock
	 * before notifying, so the wake reaches the state thread only once that thread is waiting.
	 */
	private void notifyCheckState(){
		if(checkThread != null){
			checkThread.interrupt();
			return;
		}
		checkThread = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					while (running) {
						lock.notifyAll();
						if(!running){
							break;
						}
						try {
							lock.wait();
						} catch (InterruptedException e) {
						}
					}
				}
			}
		},"checkBindState-");
		checkThread.start();
	}


	/**
	 * Sends the MAC address and product id. A non-null response stores bindResult, moves to
	 * GETBINDSTATE and starts the send thread, while a null one reports error 1 and leaves state
	 * as it is.
	 */
	private void bindDevice() throws InterruptedException {

		startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();

		int productId = module.getProductId();
		String macAddr = module.getDevMacAddr();

		httpApi.onDeviceStatus(macAddr, productId, new HttpCallback<BindSucessBean>() {
			@Override
			public void onResponse(BindSucessBean result) {
				if(result == null){
					listener.onError(1,new Exception("deviceId is null"));
				}else{
					bindResult = result;
					if(state != State2.GETBINDSTATE){
						state = State2.GETBINDSTATE;
						notifyCheckState();
					}
					startSending();
				}

			}
			@Override
			public void onFailed(int code, Throwable throwable) {
				Logc.log("bind.code:" + code+","+throwable.getMessage());

                endTime = System.currentTimeMillis();
                notifyCheckState();
				if(listener != null){
					listener.onMessage(code,throwable.getMessage());
				}
			}

			@Override
			public void onComplete() {
                endTime = System.currentTimeMillis();
                notifyCheckState();
			}
		});
		lock.wait();

		// Pads the step to intervalMillis: a request taking 300 ms gives elapsed 300 and a further
		// wait of 700 ms, while one taking 1200 ms adds no wait.
		long elapsed = endTime - startTime;
		if (elapsed < intervalMillis) {
			long time = intervalMillis - elapsed;
			if (time > 0) {
				lock.wait(time);
			}
		}
        startTime  = 0;
        endTime  = 0;
	}


	/**
	 * Each call starts a new send thread; the packet is built once, then resent every
	 * intervalMillis while running, and nothing is sent when encoding returns null.
	 */
	private void startSending(){
		sendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = encodeData(module, serverInfo, bindResult);
					while(running && data != null){
						if(dataSender != null && module != null){
							// Protocol head 90 selects packet type 512 here and sets the matching
							// flag in buildPacket; any other head uses 16400.
							if(module.getProtocolHead() == 90){
								dataSender.onModuleData(module, (short) 512, data);
							}else{
								dataSender.onModuleData(module, (short) 16400, data);
							}
						}
						Thread.sleep(intervalMillis);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		sendThread.start();
	}


	/**
	 * creat send data
	 */
	private byte[] encodeData(ModuleBean module,ServerInfoBean serverInfoBean,BindSucessBean bindSucessBean){
		// Each missing input is reported through onMessage with code -1 and yields null, which
		// keeps the send loop from running.
		if(module == null){
			if(listener != null){
                listener.onMessage(-1,"encodeData ModuleBean is null");
			}
			return null;
		}

		if(serverInfoBean == null){
			if(listener != null){
				listener.onMessage(-1,"encodeData serverInfoBean is null");
			}
			return null;
		}

		if(bindSucessBean == null){
			if(listener != null){
				listener.onMessage(-1,"encodeData userKey is null");
			}
			return null;
		}

		// The server port is cast to short, so a port above 32767 is passed on as a negative
		// value.
		try {
			byte[] result = ModuleCommand.buildPacket(module.getIp(), serverInfoBean.getServerIp(),
					(short) serverInfoBean.getServerPort(), bindSucessBean.getUserKey(),
					module.getProtocolHead() == 90);

			return result;
		} catch (IOException e) {
			e.printStackTrace();
			if(listener != null){
				listener.onMessage(-1,e.getMessage());
			}
			return null;
		}

	}

	/**
	 * Requests server info; a non-null response stores serverInfo and switches to BIND, and a null
	 * one reports error 1.
	 */
	private void fetchServerInfo() throws InterruptedException{

		startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();

		httpApi.onStart(new HttpCallback<ServerInfoBean>() {
			@Override
			public void onResponse(ServerInfoBean result) {
				if(result == null){
					listener.onError(1,new Exception("serverInfoBean is null"));
				}else{
					serverInfo = result;
					if(state != State2.BIND){
						state = State2.BIND;
						notifyCheckState();
					}
				}
			}
			@Override
			public void onFailed(int code, Throwable throwable) {
				Logc.log("bind.code:" + code+","+throwable.getMessage());

                endTime = System.currentTimeMillis();
                notifyCheckState();

				if(listener != null){
					listener.onMessage(code,throwable.getMessage());
				}
			}
			@Override
			public void onComplete() {
                endTime = System.currentTimeMillis();
                notifyCheckState();
			}
		});
		// Same wait and pacing as in bindDevice.
		lock.wait();

		long elapsed = endTime - startTime;
		if (elapsed < intervalMillis) {
			long time = intervalMillis - elapsed;
			if (time > 0) {
				lock.wait(time);
			}
		}

        startTime  = 0;
        endTime  = 0;
	}

	/**
	 * bind check
	 */
	private void queryBindState() throws InterruptedException{
		// endTime is set by the callbacks, or here when no request is made, for the pacing below.
		startTime = System.currentTimeMillis();
		// Decides whether to wait for a callback, since with no request sent nothing would notify
		// the lock.
		boolean requested = false;

		// With no bindResult or device id no request is sent, and the thread only waits out the
		// interval before checking again.
		if(bindResult != null)
		{
			if(!TextUtils.isEmpty(bindResult.getDeviceId()))
			{
				requested = true;
				// A non-null response counts as bound: state becomes EXIT, message 24 and
				// onSuccess are reported, and stop interrupts the threads.
				httpApi.onBind(bindResult.getDeviceId(), new HttpCallback() {
					@Override
					public void onResponse(Object result) {
						if(result == null){
                            listener.onError(-1,new Exception("getBindState get null data"));
						}else{
							running = false;
							state = State2.EXIT;
							notifyCheckState();
							if(listener != null){
							    listener.onMessage(24,"dev bind sucess...");
							}
							listener.onSuccess(result);
							stop();
						}
					}
					@Override
					public void onFailed(int code, Throwable throwable) {
						Logc.log("getBindState.code:" + code+","+throwable.getMessage());

                        endTime = System.currentTimeMillis();
                        notifyCheckState();

						if(listener != null){
						    listener.onMessage(code,throwable.getMessage());
						}
					}
					@Override
					public void onComplete() {
                        endTime = System.currentTimeMillis();
                        notifyCheckState();
					}
				});
			}
		}

		if (requested) {
			lock.wait();
		} else {
			endTime = System.currentTimeMillis();
		}
        long elapsed = endTime - startTime;
        if (elapsed < intervalMillis) {
            long time = intervalMillis - elapsed;
            if (time > 0) {
                lock.wait(time);
            }
        }

        startTime = 0;
        endTime = 0;
	}

	/**
	 * Clears running and interrupts each thread that was started; the interrupted state thread
	 * leaves through its catch.
	 */
	public void stop(){
		running = false;
		if(stateThread != null){
			stateThread.interrupt();
		}
		if(sendThread != null){
			sendThread.interrupt();
		}

		if(checkThread != null){
			checkThread.interrupt();
		}
	}

	/**
	 * Returns 1 and reports error 1 when module or httpApi is null. Otherwise it stores module,
	 * moves to GETBINDCONFIG, reports message 23, wakes the state thread and returns 0.
	 */
	public int register(ModuleBean module){
		if(module == null || httpApi == null){
			String msg = "onRegister error,ModuleBean:"+module +" httpApi:"+httpApi;
			Logc.log(msg);
			listener.onError(1, new Exception(msg));
			return  1;
		}
		this.module = module;
		state = State2.GETBINDCONFIG;
		if(listener != null){
			listener.onMessage(23,"dev bindding info...");
		}
		notifyCheckState();
		return 0;
	}
}
