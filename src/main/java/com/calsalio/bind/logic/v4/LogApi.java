/*
 * A static facade over the LogUploader found once, at class load, through ModuleApiService. If no
 * module is registered, every call does nothing.
 */
package com.calsalio.bind.logic.v4;

import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.upload.LogUploader;

public class LogApi{

    private static LogUploader logApi = ModuleApiService.getModule(LogUploader.class);

    public static void d(String str){
        if(logApi!=null){
            logApi.d(str);
        }
    }

    public static void w(String str){
        if(logApi!=null){
            logApi.w(str);
        }
    }

    public static void v(String str){
        if(logApi!=null){
            logApi.v(str);
        }
    }
    public static void e(String str){
        if(logApi!=null){
            logApi.e(str);
        }
    }

    public static void i(String str){
        if(logApi!=null){
            logApi.i(str);
        }
    }
    public static void uploadString(String str){
        if(logApi!=null){
            logApi.uploadString(str);
        }

    }

    public static void upload(){
        if(logApi!=null){
            logApi.upload();
        }
    }
}
