/*
 * Finds the registered DevGuideInterceptor whose getArgs reports the given module id. It returns
 * the first match in the order ModuleApiService lists them, or null when none match or none are
 * registered.
 */
package com.dev.bind.ui.util;

import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;

import java.util.List;

public class InterceptorUtil {

    public static DevGuideInterceptor findInterceptor(int moduleId){
        List<DevGuideInterceptor> list = ModuleApiService.getModules(DevGuideInterceptor.class);
        if(list!=null && !list.isEmpty()){
           for(DevGuideInterceptor i:list){
               DevGuideArgsBean args = i.getArgs();
               if(args!=null && args.getModuleId()==moduleId){
                   return i;
               }
           }
        }
        return null;
    }

}
