package com.calsalio.device.logic.control.callback;

public abstract  class SendListener {
    /**
     * This stores the cmd of the request it listens for; -1 is used as a special fixed value.
     */
    private int cmd;

    /**
     * 说明: 通知是哪个char返回的;
     *
     * @param cmd cmd 值对应固定值特殊定义 -1;可能为空 用接口后面的内容进行区分
     * @param json 当接口为onSuccess的时候 json为返回的值，里面可能包含裸数据，也可能包含一些json数据
     */
    public abstract void onSendSuccess(int cmd, Object json);
    /**
     * 说明: 通知是哪个char收发不工作;
     *
     * @param cmd cmd 值对应固定值特殊定义 -1 可能为空
     * @param json json串
     * @param e 错误类型
     *          ConnectionException 连接异常 一般由于未调用连接或者假死等原因
     *          DataNotFindException 无法找到正常数据 一般不存在
     *          ResponseException 响应异常 硬件返回的错误码 自定义
     *          UnableControlException 不能控制 为了良好体验 不允许传输 但错误码为0
     *
     */
    public abstract void onSendFailed(int cmd,Object json, Throwable e);

    public int getCmd() {
        return cmd;
    }

    public SendListener setCmd(int cmd) {
        this.cmd = cmd;
        return this;
    }


}
