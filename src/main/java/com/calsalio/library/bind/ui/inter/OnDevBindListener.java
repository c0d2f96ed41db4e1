/*
 * Serializable callback that receives either the bound device bean or the exception from a failed
 * bind.
 */
package com.calsalio.library.bind.ui.inter;

import java.io.Serializable;

public interface OnDevBindListener<T> extends  Serializable {
     void onDevBindSucess(T deviceBean);

    void onDevBindFailed(Exception e);
}
