package com.meltezo.common.api;

/**
 * Generic response envelope whose success means a status of exactly 200. The count fields are
 * boxed, so values missing from the response stay null.
 */
public class BaseApiResult<T> {
    public Integer status;
    public String message;
    public Integer total;
    public Integer count;
    public T data;

    /**
     * 获取总数
     * @return
     */
    public int getTotal() {
        // A null total reads as 0.
        return total == null ? 0 : total;
    }

    /**
     * 是否请求成功
     * @return
     */
    public boolean isSuccess() {
        // The null check comes before the unboxing comparison, so a missing status yields false
        // instead of throwing.
        return status != null && status == 200;
    }

    @Override
    public String toString() {
        return "BaseApiResult{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", total=" + total +
                ", count=" + count +
                ", data=" + data +
                '}';
    }
}
