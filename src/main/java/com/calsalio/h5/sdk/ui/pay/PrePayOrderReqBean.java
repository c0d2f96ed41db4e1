/*
 * Carries a pre-pay order request to H5PayActivity. It is Serializable so it can ride in an
 * Intent, and its fields have only getters, so Builder is the only way to fill them. build copies
 * six strings as given and turns the success and fail H5InfoBean values into JSON strings. Those
 * JSON strings become successSence and failSence.
 */
package com.calsalio.h5.sdk.ui.pay;

import com.calsalio.basic.utils.GsonUtil;

import java.io.Serializable;

public class PrePayOrderReqBean implements Serializable {

    private String accountId;
    private String appId;
    private String appUrlScheme;
    private String body;
    private String failSence;
    private String outOrderId;
    private String successSence;
    private String totalFee;

    public String getAccountId() {
        return accountId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppUrlScheme() {
        return appUrlScheme;
    }

    public String getBody() {
        return body;
    }

    public String getFailSence() {
        return failSence;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public String getSuccessSence() {
        return successSence;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public static class Builder {
        private String accountId;
        private String outOrderId;
        private String totalFee;
        private String body;
        private String appId;
        private String appUrlScheme;
        private H5InfoBean successInfo;
        private H5InfoBean failInfo;

        /**
         * Unset string fields are copied as null, which H5PayActivity then refuses before any
         * request is sent.
         */
        void fillBean(PrePayOrderReqBean bean) {
            bean.accountId = this.accountId;
            bean.outOrderId = this.outOrderId;
            bean.totalFee = this.totalFee;
            bean.body = this.body;
            bean.appId = this.appId;
            bean.appUrlScheme = this.appUrlScheme;
            // Each H5InfoBean is wrapped in a holder first, so the JSON nests its fields under an
            // h5Info key rather than at the top level.
            H5InfoHolder successInfoHolder = new H5InfoHolder(successInfo);
            bean.successSence = GsonUtil.getInstance().toJson(successInfoHolder);
            H5InfoHolder failInfoHolder = new H5InfoHolder(failInfo);
            bean.failSence = GsonUtil.getInstance().toJson(failInfoHolder);
        }

        /**
         * The scene JSON is produced at build time, so changing an H5InfoBean afterwards does not
         * alter a bean already built; each call returns a new bean.
         */
        public PrePayOrderReqBean build() {
            PrePayOrderReqBean bean = new PrePayOrderReqBean();
            fillBean(bean);
            return bean;
        }

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppUrlScheme(String appUrlScheme) {
            this.appUrlScheme = appUrlScheme;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setFailInfo(H5InfoBean failInfo) {
            this.failInfo = failInfo;
            return this;
        }

        public Builder setOutOrderId(String outOrderId) {
            this.outOrderId = outOrderId;
            return this;
        }

        public Builder setSuccessInfo(H5InfoBean successInfo) {
            this.successInfo = successInfo;
            return this;
        }

        public Builder setTotalFee(String totalFee) {
            this.totalFee = totalFee;
            return this;
        }
    }
}
