/*
 * Hands a selected product to the v4 bind SDK when the feature flag allows it. tryBindV4 reads the
 * product from the activity's intent extras and checks the flag and module id. It then converts
 * the product with convertToDevProduct and starts the bind, forwarding success or failure to the
 * shared bind UI manager.
 */
package com.calsalio.bind.ui.v4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dev.bind.ui.HeTDevBindSDK;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;

public class BindUiVFourManager {

    /**
     * Returns false with no side effects when the flag is off, when the intent, extras or product
     * is missing, or when the module id is not 70, so the caller can fall back to another flow. A
     * true result means the bind was started and its outcome arrives later through the listener.
     */
    public static boolean tryBindV4(Activity activity){
        //如果是使用新绑定
        if(!BindParam.useV4Bind){
            return false;
        }
        Intent intent = activity.getIntent();
        if(intent == null){
            return false;
        }
        Bundle bundle = intent.getExtras();
        if(bundle == null){
            return false;
        }
        // Reads the same DeviceProductBean extra key that SelectPicPopupWindow writes.
        DeviceProductBean oldBean = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");
        if(oldBean == null){
            return false;
        }
        if(oldBean.getModuleId()!=70){
            return false;
        }
        // A null radio cast name is replaced with a fixed default on the source bean before
        // conversion, so the converted bean never carries a null name.
        oldBean.setRadioCastName(oldBean.getRadioCastName() == null ? "HET_" : oldBean.getRadioCastName());
        DevProductBean devProductBean = convertToDevProduct(oldBean);
        if(devProductBean ==null){
            return false;
        }
        HeTDevBindSDK hetDevBindSDK = new HeTDevBindSDK();
        hetDevBindSDK.bindWith(activity, devProductBean, new OnDevBindListener<DeviceBean>() {
            @Override
            public void onDevBindFailed(Exception e) {
                HetBindUiSdkManager.getInstance().onFailed(e);
            }

            @Override
            public void onDevBindSucess(DeviceBean deviceBean) {
                // On success, the manager's current type is reported along with the bound device.
                HetBindUiSdkManager.getInstance().onSucess(deviceBean, HetBindUiSdkManager.getInstance().getType());
            }
        });
        return true;
    }

    /**
     * Copies each listed property one to one into a new DevProductBean; a property added to either
     * bean is not carried over until a matching setter call is added here. Returns null only for
     * null input.
     */
    private static DevProductBean convertToDevProduct(DeviceProductBean oldBean){
        if(oldBean == null){
            return null;
        }
        DevProductBean devProductBean = new DevProductBean();
        devProductBean.setRadioCastName(oldBean.getRadioCastName());
        devProductBean.setDeviceMacAddr(oldBean.getDeviceMacAddr());
        devProductBean.setApPassword(oldBean.getApPassword());
        devProductBean.setBindCode(oldBean.getBindCode());
        devProductBean.setBindType(oldBean.getBindType());
        devProductBean.setBluetoothVersion(oldBean.getBluetoothVersion());
        devProductBean.setApSsid(oldBean.getApSsid());
        devProductBean.setBrandIcon(oldBean.getBrandIcon());
        devProductBean.setBrandId(oldBean.getBrandId());
        devProductBean.setBrandName(oldBean.getBrandName());
        devProductBean.setCreateTime(oldBean.getCreateTime());
        devProductBean.setDeveloperId(oldBean.getDeveloperId());
        devProductBean.setDeviceId(oldBean.getDeviceId());
        devProductBean.setDeviceKey(oldBean.getDeviceKey());
        devProductBean.setDeviceSubtypeId(oldBean.getDeviceSubtypeId());
        devProductBean.setDeviceTypeId(oldBean.getDeviceTypeId());
        devProductBean.setImei(oldBean.getImei());
        devProductBean.setMcuVersion(oldBean.getMcuVersion());
        devProductBean.setModifyTime(oldBean.getModifyTime());
        devProductBean.setModuleId(oldBean.getModuleId());
        devProductBean.setProductCode(oldBean.getProductCode());
        devProductBean.setProductIcon(oldBean.getProductIcon());
        devProductBean.setProductId(oldBean.getProductId());
        devProductBean.setProductName(oldBean.getProductName());
        devProductBean.setProductVersion(oldBean.getProductVersion());
        devProductBean.setProtocolVersion(oldBean.getProtocolVersion());
        devProductBean.setQrCode(oldBean.getQrCode());
        devProductBean.setSignal(oldBean.getSignal());
        return devProductBean;
    }
}
