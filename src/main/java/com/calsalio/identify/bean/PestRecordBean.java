/*
 * Adds to PestResultBean a list of more PestResultBean entries; the list is null until set and is
 * kept by reference, so changes a caller makes to it show through the bean.
 */
package com.calsalio.identify.bean;

import java.io.Serializable;
import java.util.List;

public class PestRecordBean extends PestResultBean implements Serializable {
    private List<PestResultBean> resultExpands;

    public List<PestResultBean> getResultExpands() {
        return resultExpands;
    }

    public void setResultExpands(List<PestResultBean> resultExpands) {
        this.resultExpands = resultExpands;
    }
}
