/*
 * Reports a control command's outcome: success, failure, or protocol error.
 */
package com.calsalio.device.logic.control.callback;

/**
 * 控制命令
 *
 */

public interface ICtrlCallback  {
     void onSucess(  );//没有回传数据，则服务器只会返回状态码

     void onFailed(  Throwable e);

     void onProtocolError(Throwable e);
}
