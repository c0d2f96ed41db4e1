/*
 * Wraps one H5InfoBean in an h5Info field, giving it a named outer object when
 * PrePayOrderReqBean's builder turns it into JSON.
 */
package com.calsalio.h5.sdk.ui.pay;

public class H5InfoHolder {

    private H5InfoBean h5Info;

    public H5InfoHolder(H5InfoBean h5Info) {
        this.h5Info = h5Info;
    }

    public H5InfoBean getH5Info() {
        return h5Info;
    }

    public void setH5Info(H5InfoBean h5Info) {
        this.h5Info = h5Info;
    }
}
