/*
 * Lazily creates one shared instance that holds a single SafeActivityParam for the process. Every
 * caller of getInstance reads and writes the same value, which stays null until setActivityParam
 * is called.
 */
package com.calsalio.hetloginuisdk.manager;

import com.calsalio.hetloginuisdk.model.SafeActivityParam;

public class HetLoginUIManager
{
    private static HetLoginUIManager instance = null;


    private HetLoginUIManager()
    {

    }

    public static HetLoginUIManager getInstance()
    {
        if (instance == null)
        {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (HetLoginUIManager.class)
            {
                if (instance == null)
                {
                    instance = new HetLoginUIManager();
                }
            }
        }
        return instance;
    }

    private SafeActivityParam activityParam;


    public SafeActivityParam getActivityParam()
    {
        return activityParam;
    }

    public void setActivityParam(SafeActivityParam activityParam)
    {
        this.activityParam = activityParam;
    }
}
