/*
 * Device-guide interceptor for module id 190: getArgs advertises that id, init builds a
 * ZigbeeGatePicker from the supplied context and refreshes it, and onInterceptor hands matching
 * requests to that picker. init must run with a non-null context before onInterceptor sees a
 * matching id, because the picker is only created there.
 */
package com.dev.bind.ui.module.zigbee.interceptor;

import com.dev.bind.ui.module.zigbee.view.ZigbeeGatePicker;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.interceptor.InterceptorCallback;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;

public class InstrctionInterceptorImpl implements DevGuideInterceptor {
    private ZigbeeGatePicker helper;

    @Override
    public DevGuideArgsBean getArgs() {
        DevGuideArgsBean arg= new DevGuideArgsBean();
        arg.setModuleId(190);
        arg.setBindType(0);
        return arg;
    }

    @Override
    public void init(DevArgsBean devArgsBean) {
        if(devArgsBean!=null&&devArgsBean.getContext()!=null) {
            helper = new ZigbeeGatePicker(devArgsBean.getContext());
            helper.refresh();
        }
    }

    @Override
    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, InterceptorCallback interceptorCallback) {
        // Returning true tells the caller that this interceptor took the request, and the callback
        // goes on to the picker.
        if(wiFiInputParamBean!=null&&wiFiInputParamBean.getModuleId()==190){
            helper.showGatePicker(interceptorCallback);
            return true;
        }


        return false;
    }
}
