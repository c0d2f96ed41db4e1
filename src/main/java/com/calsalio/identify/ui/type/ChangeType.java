/*
 * Gives the two complaint screens fixed integer codes, 1 and 2, read through getType.
 */
package com.calsalio.identify.ui.type;

public enum ChangeType {
    EXPLANATION_COMPLAINT(1),
    COMPLAINT_COMPLETE(2);
    private final int type;
    ChangeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
