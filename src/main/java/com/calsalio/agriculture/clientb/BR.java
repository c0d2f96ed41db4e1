package com.calsalio.agriculture.clientb;

/**
 * 资源绑定辅助类
 *
 */
public class BR {

    /**
     * 绑定ID：全部属性
     */
    public final static int ALL = 0;

}
