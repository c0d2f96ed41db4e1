/*
 * Turns each decrypted notification value into either a step code or a percent, and forwards it to
 * the manager's converter as a one-key JSON object. Step codes clear the manager's upload flag and
 * percent values set it. Each path also stores its value in the matching field that the getters
 * read.
 */
package com.meltezo.ble.local.module;

import com.meltezo.ble.base.ClinkBleLocalModule;
import com.meltezo.ble.base.manager.ClinkBleLocalManager;
import com.calsalio.log.Logc;
import com.mlz.decode.DecryptUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BrookstoneModule extends ClinkBleLocalModule {
    private int Base_Null_Percent_Null;
    private long Base_Null_Reserved_Null;
    private int Base_Null_Step_Null;

    public BrookstoneModule(ClinkBleLocalManager manager) {
        super(manager);
    }

    public int getBase_Null_Percent_Null() {
        return Base_Null_Percent_Null;
    }

    public long getBase_Null_Reserved_Null() {
        return Base_Null_Reserved_Null;
    }

    public int getBase_Null_Step_Null() {
        return Base_Null_Step_Null;
    }

    @Override
    public void onNotifyData(byte[] data) {
        // Codes 2, 3 and 4 map to steps 2, 4 and 5, and values from 20000 to 60000 inclusive
        // become a percent. Any other value, including 0 and 1, becomes step 6.
        int recv = DecryptUtil.decrypt(data);
        Logc.debug(TAG, "notify :" + recv);

        if (recv == 2) {
            setStep(2);
        } else if (recv == 3){
            setStep(4);
        } else if (recv == 4){
            setStep(5);
        } else if (recv >= 20000 && recv <= 60000) {
            // Scales by one hundredth and truncates, so 45678 gives 456 and the whole accepted
            // range yields 200 to 600.
            int percent = (int) (0.01 * recv);
            setValue(percent);
        } else {
            setStep(6);
        }

    }

    public void setBase_Null_Percent_Null(int currentPercent) {
        this.Base_Null_Percent_Null = currentPercent;
    }

    public void setBase_Null_Reserved_Null(long reserved) {
        this.Base_Null_Reserved_Null = reserved;
    }

    public void setBase_Null_Step_Null(int currentStep) {
        this.Base_Null_Step_Null = currentStep;
    }

    /**
     * The step is stored and the flag cleared before the JSON is built, so if put throws, the
     * exception is only printed and nothing is sent while the field and flag are already updated.
     */
    public void setStep(int step) {
        setBase_Null_Step_Null(step);
        manager.setUploadFlag(false);
        try {
            JSONObject runObject = new JSONObject();
            runObject.put("Base_Null_Step_Null", step);
            manager.convert.to3AProtocol(runObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setValue(int percent) {
        setBase_Null_Percent_Null(percent);
        manager.setUploadFlag(true);
        try {
            JSONObject runObject = new JSONObject();
            runObject.put("Base_Null_Percent_Null", percent);
            manager.convert.to3AProtocol(runObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
