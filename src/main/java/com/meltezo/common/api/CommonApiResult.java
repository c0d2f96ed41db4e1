package com.meltezo.common.api;

/**
 * Response envelope like BaseApiResult, except that success means the result string equals
 * "success" ignoring case. toString still labels itself BaseApiResult.
 */
public class CommonApiResult<T> {
    public String result;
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
        // "SUCCESS" or "Success" also count as success; a null result yields false.
        return result != null && "success".equalsIgnoreCase(result);
    }

    @Override
    public String toString() {
        return "BaseApiResult{" +
                "result=" + result +
                ", message='" + message + '\'' +
                ", total=" + total +
                ", count=" + count +
                ", data=" + data +
                '}';
    }
}
