/*
 * Scans the local network for local-server devices and lets the user pick one before finishing the
 * bind flow. After the views are built, a repeating task broadcasts an open packet every two
 * seconds through the shared UDP manager, and this activity, registered as its observer, receives
 * the replies. A reply with the scan-response command whose device type matches the SDK's
 * local-server type becomes a list row plus a server record keyed by MAC. Tapping a row authorizes
 * that device, stores its server record in the bind API and finishes. Scanning stops only when the
 * activity is destroyed.
 */
package com.calsalio.newbind.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.bean.RouterBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.HetNewBindSdkManager;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.adapter.ScanDeviceAdapter;
import com.calsalio.newbind.ui.base.NewBindBaseActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.Utils.IpUtils;
import com.calsalio.udp.core.observer.OnDisplayChangeListener;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketUtils;
import com.calsalio.udp.wifi.packet.factory.vopen.GenerateOpenPacket;
import com.calsalio.udp.wifi.utils.ByteUtils;

import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

public class BindScanLocalServerActivity extends NewBindBaseActivity implements OnDisplayChangeListener {
    /**
     * Command a packet must carry for receive to pass it on as a scan result.
     */
    public static final short SCAN_RESPONSE_COMMAND = (short) 0x9200;
    /**
     * Command used for every broadcast built by scanTask.
     */
    public static final short OPEN_PACKET_COMMAND = (short) 0x9400;
    public static final String EXTRA_DEVICE_PRODUCT_KEY = "DeviceProductBean";
    private View progressHead = null;
    private XRecyclerView recyclerView;
    private ScanDeviceAdapter adapter;
    private TextView scanningText;
    /**
     * Rows given to the adapter, in discovery order; the click handler indexes it by position, so
     * it must stay aligned with what the adapter shows.
     */
    private List<DeviceProductBean> deviceList = new ArrayList<>();
    private SSidInfoBean ssidInfo = null;
    protected DeviceProductBean deviceProduct = null;
    /**
     * MACs of every reply already handled, including ones rejected later for their device type, so
     * each MAC is processed at most once per activity.
     */
    private Set<String> macAddrs = new HashSet<>();

    /**
     * Scratch result of parseServerInfo; handleScanResult clears it before each parse and then
     * copies it into serverInfos.
     */
    ServerInfoBean localServerInfo;
    /**
     * Server record per device MAC. A value is null when the reply had no body, and the click
     * handler then leaves the bind API's server unchanged.
     */
    private Map<String, ServerInfoBean> serverInfos = new HashMap<>();

    private void hideProgress() {
        if (progressHead.getVisibility() != View.GONE) {
            progressHead.setVisibility(View.GONE);
        }
    }

    private void showProgress() {
        if (progressHead.getVisibility() == View.GONE) {
            progressHead.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Reads the body with ByteBuffer's default big-endian order and also writes the product id
     * into the given product. A body shorter than ten bytes makes a read throw
     * BufferUnderflowException, which is not caught here.
     */
    private void parseServerInfo(DeviceProductBean deviceProduct, PacketModel scanReplyPacket)
    {
        if(scanReplyPacket == null)
            return;
        byte[] data = scanReplyPacket.getBody();
        if(data == null)
            return;
        // body layout: 4-byte IP, 2-byte port, 4-byte product id
        ByteBuffer buffer = ByteBuffer.wrap(data);

        byte[] ip = new byte[4];
        buffer.get(ip);
        String localServerIp = IpUtils.bytesToIp(ip);
        // Big-endian, so the bytes 1F 90 read as port 8080.
        short port = buffer.getShort();
        // Becomes the row's product id, which the click handler later sends to authDevice.
        int productKey = buffer.getInt();

        deviceProduct.setProductId(productKey);

        localServerInfo = new ServerInfoBean(localServerIp,port,productKey);
        // Records the address the reply came from, next to the IP carried in the body.
        localServerInfo.setLocalServerIp(scanReplyPacket.getIp());

        Logc.info("===uu 本地服务器IP："+localServerIp+":"+port);
    }


    /**
     * Turns one scan reply into a list row. The reply is dropped when it has no MAC, a MAC already
     * seen, no device info, or a device type other than the SDK's local-server type.
     */
    private void handleScanResult(PacketModel scanReplyPacket) {
        String macAddr = scanReplyPacket.getMacAddr();
        if (TextUtils.isEmpty(macAddr))
            return;
        if (macAddrs.contains(macAddr))
            return;
        // Recorded before the later checks, so a MAC rejected below is never examined again.
        macAddrs.add(macAddr);
        UdpDeviceDataBean udpDevice = scanReplyPacket.getDeviceInfo();
        if (udpDevice == null)
            return;
        if (udpDevice.getDeviceType() != HetNewBindSdkManager.localServerDeviceType) return;
        DeviceProductBean product = new DeviceProductBean();
        // Cleared so that a reply without a body stores null rather than the previous device's
        // server.
        localServerInfo = null;
        parseServerInfo(product,scanReplyPacket);
        serverInfos.put(udpDevice.getDeviceMac(), localServerInfo);
        product.setProductName(getResources().getString(R.string.bind_local_search_nofound_dev));
        product.setProductCode(udpDevice.getDeviceMac());
        product.setDeviceMacAddr(udpDevice.getDeviceMac());
        product.setDeviceTypeId(udpDevice.getDeviceType());
        product.setDeviceSubtypeId(udpDevice.getDeviceSubType());
        product.setProductIcon("http://download.easyicon.net/png/1122499/64/");
        // The whole list is handed to the adapter again after each addition.
        deviceList.add(product);
        adapter.setListAll(deviceList);
    }


    @Override
    public int getLayoutId() {
        return R.layout.bind_scanning;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_server_sanning));
        // Skipping clears any server set earlier in the bind API and finishes without one.
        setRightText(getResources().getString(R.string.bind_jump), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HeTBindApi.getInstance().getBindApi().setServerBean(null);
                finishBind();
            }
        });
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Both stay null when the activity is started without extras.
            ssidInfo = (SSidInfoBean) extra.getSerializable("SSidInfoBean");
            deviceProduct = (DeviceProductBean) extra.getSerializable(EXTRA_DEVICE_PRODUCT_KEY);
        }
        initRecyclerView();
        try {
            // Registered before scanTask is first posted, so replies to the first broadcast can
            // reach receive. A failure is only logged, and the broadcasts still run with nothing
            // to receive them.
            UdpDataManager.getInstance().registerObserver(this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the broadcast loop at once. scanTask reposts itself until stopScan removes it.
        handler.post(scanTask);

    }

    /**
     * Stops both the repeating broadcast and the delivery of replies. Only onDestroy calls it.
     */
    private void stopScan() {
        handler.removeCallbacks(scanTask);
        try {
            UdpDataManager.getInstance().unregisterObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.scan_recyclerview);
        progressHead = findViewById(R.id.progressHead);
        if (progressHead != null) {
            scanningText = (TextView) progressHead.findViewById(R.id.bind_scanning);
        }
        recyclerView.setPullRefreshEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ScanDeviceAdapter(this, R.layout.scanning_item);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerItemListeners.OnItemLongClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                adapter.notifyDataSetChanged();
                if (o == null) return;
                if (o instanceof DeviceProductBean) {
                    // Looks up the row by position in deviceList and its server by the row's MAC.
                    DeviceProductBean bean = deviceList.get(position);
                    final ServerInfoBean serverInfo = serverInfos.get(bean.getDeviceMacAddr());
                    // The product id is sent as decimal text. The server is stored and the flow
                    // finished only after authorization succeeds; on error the message is shown as
                    // a tip and the user stays on the list.
                    ApiBind.getInstance().authDevice(bean.getDeviceMacAddr(), bean.getProductId() + "").subscribe(new Action1<RouterBean>() {
                        @Override
                        public void call(RouterBean routerBean) {
                            if(serverInfo!=null){
                                HeTBindApi.getInstance().getBindApi().setServerBean(serverInfo);
                            }
                            finishBind();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (throwable != null) {
                                throwable.printStackTrace();
                                tips(throwable.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Hands off to the SDK's manual mode and then releases it. If callManualModel throws one of
     * these reflection exceptions, release is skipped and the exception is only printed.
     */
    public void finishBind() {
        try {
            HetNewBindSdkManager.getInstance().callManualModel();
            HetNewBindSdkManager.getInstance().release();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopScan();
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a fresh open packet with a new payload each round, packs and sends it, then reposts
     * itself after 2000 ms. A send failure is only logged and does not stop the loop.
     */
    private Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            GenerateOpenPacket generateOpenPacket = new GenerateOpenPacket();
            generateOpenPacket.setPayload(ByteUtils.createPayload());

            PacketModel model = generateOpenPacket.generate(OPEN_PACKET_COMMAND);
            PacketUtils.pack(model);
            try {
                UdpDataManager.getInstance().send(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(scanTask, 2000);
        }
    };

    /**
     * Observer callback for each packet from the UDP manager; every command except the scan
     * response is ignored.
     */
    @Override
    public void receive(PacketModel model) {
        if (model == null) return;

        if (SCAN_RESPONSE_COMMAND == model.getCommand()) {
            handleScanResult(model);
        }
    }
}
