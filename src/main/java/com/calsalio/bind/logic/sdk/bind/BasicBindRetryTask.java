/*
 * Runnable posted by BasicBindErrorHandler that calls basicBind again with the handler's logic and
 * bean; basicBind attaches a fresh error handler, so a further failure can schedule another retry.
 */
package com.calsalio.bind.logic.sdk.bind;

/**
 * 基础绑定接口重试
 */

class BasicBindRetryTask implements Runnable {

    final BasicBindErrorHandler handler;

    BasicBindRetryTask(BasicBindErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.bindLogic.basicBind(handler.bean);
    }
}
