/*
 * Serializable scan-screen setting holding a product line and a category-support flag, so it can
 * travel as an Intent or Bundle extra.
 */
package com.calsalio.bind.ui.bean;

import java.io.Serializable;

public class ScanHeadIconConfigBean implements Serializable {
    /**
     * The constructor always overwrites this default; isSupportCategory stays true unless set.
     */
    private ProductLine productLine = ProductLine.APPLIANCES;
    private boolean isSupportCategory = true;

    public ScanHeadIconConfigBean(ProductLine productLine) {
        this.productLine = productLine;
    }

    public ProductLine getProductLine() {
        return productLine;
    }

    public boolean isSupportCategory() {
        return isSupportCategory;
    }

    public void setProductLine(ProductLine productLine) {
        this.productLine = productLine;
    }

    public void setSupportCategory(boolean isSupportCategory) {
        this.isSupportCategory = isSupportCategory;
    }
}
