/*
 * Mutable holder for two boolean flags, both false until set, with plain accessors and no further
 * logic.
 */
package com.calsalio.hetloginuisdk.model;

public class SafeActivityParam
{
    private boolean firstFlag;
    private boolean secondFlag;

    public boolean isSecondFlag()
    {
        return secondFlag;
    }

    public boolean isFirstFlag()
    {
        return firstFlag;
    }

    public void setSecondFlag(boolean secondFlag)
    {
        this.secondFlag = secondFlag;
    }

    public void setFirstFlag(boolean firstFlag)
    {
        this.firstFlag = firstFlag;
    }
}
