/*
 * Shows a bottom-anchored list of device products and routes the chosen product to the next bind
 * screen. The static start method stores the list and a display flag in static fields, then
 * launches the activity. onCreate sizes the window and calls initViews, which feeds those statics
 * to the adapter. An item click hands the product to handleDeviceSelected, which checks routes in
 * a fixed order and finishes the activity once one applies.
 */
package com.calsalio.bind.ui.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.Log.LogAgent;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.adapter.ProductBrandAdapter;
import com.calsalio.bind.ui.ui.DeviceInputWiFiActivity;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.newbind.ui.activity.BindMacImeiActivity;
import com.calsalio.newbind.ui.third.ui.BindGuideActivity;
import com.calsalio.newbind.ui.util.BindConst;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

import java.util.ArrayList;
import java.util.List;

public class SelectPicPopupWindow extends Activity {

    /**
     * Shared by every instance: start fills it before launching and initViews reads it, so the
     * list shown is whatever the latest start call copied in.
     */
    private static List<DeviceProductBean> deviceList = new ArrayList<>();
    private ProductBrandAdapter adapter;
    private XRecyclerView recyclerView;
    private Context context;
    private View closeView;
    private TextView closeText;
    private DevGuideInterceptor interceptor;
    /**
     * Set by start and passed to the adapter's setShowBrand; being static, it keeps the value from
     * the last start call.
     */
    private static boolean closeOnSelect = true;

    /**
     * Returns the first registered guide interceptor whose args report the given module id,
     * skipping interceptors with null args; returns null when none are registered or none match.
     */
    private DevGuideInterceptor findInterceptor(int moduleId){
        List<DevGuideInterceptor> devGuideInterceptors = ModuleApiService.getModules(DevGuideInterceptor.class);
        if(devGuideInterceptors == null || devGuideInterceptors.isEmpty()){
            return null;
        }
        for(DevGuideInterceptor devGuideInterceptor : devGuideInterceptors){
            DevGuideArgsBean argsBean = devGuideInterceptor.getArgs();
            if(argsBean == null){
                continue;
            }
            int myModuleId = argsBean.getModuleId();
            if(myModuleId != moduleId){
                continue;
            }
            return devGuideInterceptor;
        }
        return null;
    }

    /**
     * Clears the shared list before refilling it from the caller's list, so entries from an
     * earlier launch never remain; it has to be filled before startActivity because initViews
     * reads it on creation.
     */
    public static void start(Context context,List<DeviceProductBean> deviceList,boolean defCloseOnSelect){
        closeOnSelect = defCloseOnSelect;
        SelectPicPopupWindow.deviceList.clear();
        SelectPicPopupWindow.deviceList.addAll(deviceList);
        context.startActivity(new Intent(context,SelectPicPopupWindow.class));
    }

    public int getLayoutId() {
        return R.layout.select_pic_popup_window_activity;
    }

    public void handleDeviceSelected(DeviceProductBean bean){
        if(bean != null){
            int moduleId = bean.getModuleId();
            // init is called with the product id before getArgs is read, and a bind type of 1 from
            // those args sends the product straight to DeviceInputWiFiActivity, skipping every
            // later check.
            interceptor = findInterceptor(moduleId);
            if(interceptor != null){
                DevArgsBean args = new DevArgsBean(bean.getProductId());
                args.setContext(this);
                interceptor.init(args);
                DevGuideArgsBean guideArgsBean = interceptor.getArgs();
                if(guideArgsBean!=null && guideArgsBean.getBindType() == 1){
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();
                    bundle.putSerializable("DeviceProductBean", bean);
                    intent.putExtras(bundle);
                    intent.setClass(this,
                            DeviceInputWiFiActivity.class);
                   startActivity(intent);
                   finish();
                   return;
                }
            }
        }
        // A registered item listener or item interceptor that accepts the product consumes the
        // selection, and the activity finishes without launching anything.
        if(HetBindUiSdkManager.getInstance().getDeviceItemListener()!=null && HetBindUiSdkManager.getInstance().getDeviceItemListener().accept(bean)){
            finish();
            return;
        }
        //如果拦截器拦截
        if(HetBindUiSdkManager.getInstance().getOnItemInterceptor()!=null && HetBindUiSdkManager.getInstance().getOnItemInterceptor().accept(bean)){
            finish();
            return;
        }
        // From here the product travels as a serializable extra under the key DeviceProductBean,
        // and the first matching rule picks the target; for example, a supported bind type goes to
        // BindMacImeiActivity even when a QR decoder also exists.
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putSerializable("DeviceProductBean", bean);
        intent.putExtras(bundle);
        if(BindConst.isSupportedType(bean.getBindType())){
            intent.setClass(this,
                    BindMacImeiActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        //存在二维码解析器
        if(HeTBindApi.getInstance().getQrBindApi().getQrDecoder(bean.getProductId()) != null){
            intent.setClass(this,
                    BindMacImeiActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        //判断是否走引导流程
        if(HetBindUiSdkManager.getInstance().getType() == 5){
            intent.setClass(SelectPicPopupWindow.this,
                    BindGuideActivity.class);
        }
        else {
            intent.setClass(SelectPicPopupWindow.this,
                    DeviceInputWiFiActivity.class);
        }
        startActivity(intent);

        finish();
    }

    public void initViews() {
        // Must run after setContentView, because every view is looked up in the inflated layout.
        recyclerView = (XRecyclerView) findViewById(R.id.pop_recyclerview);
        closeView = findViewById(R.id.bind_pop_close);
        closeText = (TextView) findViewById(R.id.tv_bind_pop_close);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProductBrandAdapter(this, R.layout.bind_device_pop_item);
        adapter.setListAll(deviceList);
        adapter.setShowBrand(closeOnSelect);
        recyclerView.setAdapter(adapter);
        closeView.setOnClickListener(PopupCloseListener.of(this));
        adapter.setOnItemClickListener(new RecyclerItemListeners.OnItemClickListener(){

            @Override
            public void onItemClick(View view, Object object,int position) {
                // Null items are ignored without logging; other objects that are not products are
                // logged but not handled.
                if(object==null){
                    return;
                }
                LogAgent.logEvent(SelectPicPopupWindow.this,"AddDevice_Manual_DeviceType_Device");
                if(object instanceof DeviceProductBean){
                    handleDeviceSelected((DeviceProductBean) object);
                }
            }
        });

        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    final void dismiss(View v) {
        // overridePendingTransition comes after finish so that the bottom animation pair replaces
        // the default exit transition.
        finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    @Override
    public void onBackPressed() {
        // Uses the same exit animation as dismiss, applied after the default back handling
        // finishes the activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.initStatusBarColorTransparent(this);
        // Registers with the shared activity manager and clears the decor padding so the content
        // can span the full width set below.
        ActivityManager.getInstance().addActivity(this);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // BOTTOM with a WRAP_CONTENT height anchors the window at the bottom of the screen.
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        setContentView(getLayoutId());
        initViews();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // pageEnd here pairs with pageStart in onResume, so each visible period is tracked.
        LogAgent.pageEnd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageStart(this);
    }
}
