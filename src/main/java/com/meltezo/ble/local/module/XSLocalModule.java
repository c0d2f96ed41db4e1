/*
 * Decodes 8-byte notification frames into measurement fields and publishes them, and encodes
 * gender, age and height into an 8-byte command. Each frame is checksum-checked, and then byte 6
 * selects what bytes 2 to 5 carry. The 0xC0, 0xAA, 0xB0 and 0xD0 frames fill the fields group by
 * group and raise hasChange, and a 0xD0 frame publishes once all seven measurement fields are
 * nonzero. The 0xBE and 0xF0 frames publish a status directly. Publishing sets the status and
 * clock fields, sets the upload flag and calls the manager's converter.
 */
package com.meltezo.ble.local.module;

import com.meltezo.ble.base.ClinkBleLocalModule;
import com.meltezo.ble.base.manager.ClinkBleLocalManager;
import com.meltezo.ble.base.util.Util;
import com.calsalio.log.Logc;

import org.json.JSONException;
import org.json.JSONObject;

public class XSLocalModule extends ClinkBleLocalModule {

    private static final int HEX_FF = 0xFF;

    private int Base_Measure_Percent_BodyFatRate;

    private int Base_Measure_Status_Null;

    private int Base_Measure_Value_Bone;

    private int Base_Measure_Value_Consumption;

    private int Base_Measure_Value_Moisture;

    private int Base_Measure_Value_Muscle;

    private int Base_Measure_Value_Score;

    private int Base_Measure_Value_Weight;

    /**
     * Package-private, and neither sendCmd nor onNotifyData writes them; only the setters below
     * change them.
     */
    int Base_Null_TypeSet_Gender;
    int Base_Null_ValueSet_Age;
    int Base_Null_ValueSet_Height;

    public XSLocalModule(ClinkBleLocalManager manager) {
        super(manager);
    }

    public int getBase_Measure_Percent_BodyFatRate() {
        return Base_Measure_Percent_BodyFatRate;
    }

    public int getBase_Measure_Status_Null() {
        return Base_Measure_Status_Null;
    }

    public int getBase_Measure_Value_Bone() {
        return Base_Measure_Value_Bone;
    }

    public int getBase_Measure_Value_Consumption() {
        return Base_Measure_Value_Consumption;
    }

    public int getBase_Measure_Value_Moisture() {
        return Base_Measure_Value_Moisture;
    }

    public int getBase_Measure_Value_Muscle() {
        return Base_Measure_Value_Muscle;
    }

    public int getBase_Measure_Value_Score() {
        return Base_Measure_Value_Score;
    }

    public int getBase_Measure_Value_Weight() {
        return Base_Measure_Value_Weight;
    }

    public int getBase_Null_TypeSet_Gender() {
        return Base_Null_TypeSet_Gender;
    }

    public int getBase_Null_ValueSet_Age() {
        return Base_Null_ValueSet_Age;
    }

    public int getBase_Null_ValueSet_Height() {
        return Base_Null_ValueSet_Height;
    }

    @Override
    public String getConfigProtocol() {
        // Adds the three keys that sendCmd requires, each with the value 1, to whatever
        // getConfigObject supplies.
        JSONObject configObject = getConfigObject();
        try {
            configObject.put("Base_Null_TypeSet_Gender",1);
            configObject.put("Base_Null_ValueSet_Age",1);
            configObject.put("Base_Null_ValueSet_Height",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configObject.toString();
    }

    @Override
    public void onNotifyData(byte[] data) {
        String dataStr = Util.bytes2HexString(data);
        if (dataStr.length() < 8 || !dataStr.startsWith("FF")) {
            Logc.error(TAG, "data not start with FF!");
            return;
        }
        // The low byte of the sum of bytes 2 to 6 must equal byte 7. Masking after adding signed
        // bytes matches an unsigned sum, so bytes 02 0A 00 00 AA give 2+10-86 = -74, masked to
        // 0xB6, the same as 2+10+170 = 182.
        int sum = (data[2] + data[3] + data[4] + data[5] + data[6]) & 0xFF;
        boolean checkPass = ((data[7] & 0xFF) == sum);
        if (!checkPass) {
            Logc.error(TAG, "data verify failed!");
            return;
        }
        //测量返回数据
        int dataDwos = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        //第二组数据
        int consumptionAndBMI = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
        //类型
        byte type = data[6];
        // Bytes 2-3 and 4-5 were read as big-endian 16-bit values, and byte 6 picks the frame
        // type. Types not listed are ignored.
        switch (type) {
            case 0x00:
                Logc.error(TAG, "onNotifyData: " + dataStr);
                break;
            case (byte) 0xBE: {
                //测量错误
                Logc.error(TAG, "onNotifyData: measure error!");
                // Status 1 when byte 2 or 3 is zero, status 2 when either is 0xFF (-1 as a signed
                // byte). Zero is tested first, so 00 FF gives 1. Both publish with the upload flag
                // cleared, and any other bytes publish nothing.
                if (data[2] == 0 || data[3] == 0) {
                    setBase_Measure_Status_Null(1);
                    setBase_Measure_Clock_Date(System.currentTimeMillis());
                    manager.setUploadFlag(false);
                    manager.convert.to3AProtocol();
                } else if (data[2] == -1 || data[3] == -1) {
                    setBase_Measure_Status_Null(2);
                    setBase_Measure_Clock_Date(System.currentTimeMillis());
                    manager.setUploadFlag(false);
                    manager.convert.to3AProtocol();
                } else {
                    //未知错误
                    Logc.error(TAG, "onNotifyData: unknown error!");
                }
            }
            break;
            // Muscle comes from bytes 2-3 big-endian, but bone is read little-endian from bytes 5
            // then 4, so 2C 01 in bytes 4 and 5 gives 0x012C = 300.
            case (byte) 0xC0: {
                //肌肉
                int muscleValue = dataDwos;
                //骨骼
                int boneValue = ((data[5] & 0xFF) << 8) | (data[4] & 0xFF);

                Logc.debug(TAG, "onNotifyData: 肌肉 = " + muscleValue);
                Logc.debug(TAG, "onNotifyData: 骨骼 = " + boneValue);

                if(muscleValue != getBase_Measure_Value_Muscle()){
                    hasChange = true;
                    setBase_Measure_Value_Muscle(muscleValue);
                }

                if(boneValue != getBase_Measure_Value_Bone()){
                    hasChange = true;
                    setBase_Measure_Value_Bone(boneValue);
                }
            }
            break;
            case (byte) 0xAA: {
                //体重
                int bw = dataDwos;
                Logc.debug(TAG, "onNotifyData: 体重 = " + bw);

                // A repeated weight clears hasChange and returns, so changes recorded by earlier
                // frames stop counting until a later frame differs.
                if (bw == getBase_Measure_Value_Weight()) {
                    hasChange = false;
                    return;
                } else {
                    hasChange = true;
                    setBase_Measure_Value_Weight(bw);
                }
            }
            break;
            case (byte) 0xB0: {
                //脂肪
                int fatRate = dataDwos;
                //水分
                int moistureValue = consumptionAndBMI;

                Logc.debug(TAG, "onNotifyData: 脂肪 = " + fatRate);
                Logc.debug(TAG, "onNotifyData: 水分 = " + moistureValue);

                if (fatRate != getBase_Measure_Percent_BodyFatRate()) {
                    hasChange = true;
                    setBase_Measure_Percent_BodyFatRate(fatRate);
                }

                if (moistureValue != getBase_Measure_Value_Moisture()) {
                    hasChange = true;
                    setBase_Measure_Value_Moisture(moistureValue);
                }

            }
            break;
            case (byte) 0xD0: {
                int calories = dataDwos;
                int BMIData = consumptionAndBMI;

                Logc.debug(TAG, "onNotifyData: 卡路里 = " + calories);
                Logc.debug(TAG, "onNotifyData: BMI = " + BMIData);

                if (calories != getBase_Measure_Value_Consumption()) {
                    hasChange = true;
                    setBase_Measure_Value_Consumption(calories);
                }

                if (BMIData != getBase_Measure_Value_Score()) {
                    hasChange = true;
                    setBase_Measure_Value_Score(BMIData);
                }

                // hasChange is raised by any differing value in the 0xC0, 0xAA, 0xB0 or 0xD0
                // frames, is cleared only by a repeated weight, and stays set after publishing.
                // Publishing also waits until all seven fields are nonzero, so a zero reading in
                // any group holds it back.
                if (hasChange) {
                    //所有数据都不为0时,发送数据
                    if (getBase_Measure_Percent_BodyFatRate() != 0
                            && getBase_Measure_Value_Bone() != 0
                            && getBase_Measure_Value_Consumption() != 0
                            && getBase_Measure_Value_Moisture() != 0
                            && getBase_Measure_Value_Muscle() != 0
                            && getBase_Measure_Value_Score() != 0
                            && getBase_Measure_Value_Weight() != 0) {
                        setBase_Measure_Status_Null(0);
                        setBase_Measure_Clock_Date(System.currentTimeMillis());
                        manager.setUploadFlag(true);
                        manager.convert.to3AProtocol();
                    }
                } else {
                    Logc.debug(TAG, "onNotifyData: has no change!");
                }
            }
            break;
            case (byte) 0xF0: {
                //测量完成
                Logc.debug(TAG, "onNotifyData: finish");
                // Bytes 2 and 3 must match, which the log describes as the sent group index and
                // the total group count. A match publishes status 0 with the upload flag set,
                // without the nonzero check that 0xD0 applies.
                if(data[2] == data[3]){
                    setBase_Measure_Status_Null(0);
                    setBase_Measure_Clock_Date(System.currentTimeMillis());
                    manager.setUploadFlag(true);
                    manager.convert.to3AProtocol();
                }else{
                    Logc.error(TAG, "onNotifyData: 发送数据序号和数据总组数不相等");

                }

            }
            break;
            default:
                break;
        }
    }

    @Override
    public void sendCmd(JSONObject jsonObject) {
        // Acts only when all three keys are present. If one is missing, or a value cannot be read
        // as an int, nothing is sent and no field changes.
        if(jsonObject.has("Base_Null_TypeSet_Gender") &&
                jsonObject.has("Base_Null_ValueSet_Age") &&
                jsonObject.has("Base_Null_ValueSet_Height")){
            try {
                int gender = jsonObject.getInt("Base_Null_TypeSet_Gender");
                int age = jsonObject.getInt("Base_Null_ValueSet_Age");
                int height = jsonObject.getInt("Base_Null_ValueSet_Height");
                // The frame is A5 10, then a gender byte (0x01 for gender 0, 0x81 for any other
                // value), age, height, two zeros and a checksum. Age and height keep only their
                // low byte, so 300 becomes 44.
                byte[] msg = new byte[8];
                //起始字节
                msg[0] = (byte) 0xA5;
                //指令类型
                msg[1] = (byte) 0x10;
                //性别
                msg[2] = (byte) (gender==0?0x01:0x81);
                msg[3] = (byte) (age);
                msg[4] = (byte) (height);
                msg[5] = 0;
                msg[6] = 0;
                //累计校验
                msg[7] = (byte) (msg[1] + msg[2] + msg[3] + msg[4] + msg[5] + msg[6]);
                Logc.debug("XSConvert", "cmd = " + Util.bytes2HexString(msg));

                // The byte 7 checksum is the low byte of bytes 1 to 6 summed, so gender 0, age 30
                // and height 170 give 0x10+0x01+0x1E+0xAA = 0xD9.
                manager.sendCmd(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Persists across notifications and records whether any measurement value differed. Publishing
     * a measurement does not reset it.
     */
    private boolean hasChange = false;

    public void setBase_Measure_Percent_BodyFatRate(int bodyFatRate) {
        this.Base_Measure_Percent_BodyFatRate = bodyFatRate;
    }

    /**
     * 0 is written when a measurement is published as complete, and 1 or 2 by the 0xBE error
     * frame.
     */
    public void setBase_Measure_Status_Null(int status) {
        this.Base_Measure_Status_Null = status;
    }

    public void setBase_Measure_Value_Bone(int bone) {
        this.Base_Measure_Value_Bone = bone;
    }

    public void setBase_Measure_Value_Consumption(int consumption) {
        this.Base_Measure_Value_Consumption = consumption;
    }

    public void setBase_Measure_Value_Moisture(int moisture) {
        this.Base_Measure_Value_Moisture = moisture;
    }

    public void setBase_Measure_Value_Muscle(int muscle) {
        this.Base_Measure_Value_Muscle = muscle;
    }

    public void setBase_Measure_Value_Score(int score) {
        this.Base_Measure_Value_Score = score;
    }

    public void setBase_Measure_Value_Weight(int weight) {
        this.Base_Measure_Value_Weight = weight;
    }

    public void setBase_Null_TypeSet_Gender(int gender) {
        this.Base_Null_TypeSet_Gender = gender;
    }

    public void setBase_Null_ValueSet_Age(int age) {
        this.Base_Null_ValueSet_Age = age;
    }

    public void setBase_Null_ValueSet_Height(int height) {
        this.Base_Null_ValueSet_Height = height;
    }
}
