/*
 * Shared integer codes for camera facing and flash modes, the two quarter-turn orientation values,
 * and a fixed set of aspect ratios built once through CAspectRatio.of.
 */
package com.calsalio.cameraview;

interface CameraConstants {

    int FACING_BACK = 0;
    int FACING_FRONT = 1;

    int FLASH_OFF = 0;
    int FLASH_ON = 1;
    int FLASH_TORCH = 2;
    int FLASH_AUTO = 3;
    int FLASH_RED_EYE = 4;


    int ORIENTATION_90 = 90;
    int ORIENTATION_270 = 270;

    CAspectRatio RATIO_4_3 = CAspectRatio.of(4, 3);
    CAspectRatio RATIO_2_1 = CAspectRatio.of(2, 1);
    CAspectRatio RATIO_1_1 = CAspectRatio.of(1, 1);
    CAspectRatio RATIO_263_195 = CAspectRatio.of(263, 195);
    CAspectRatio RATIO_289_217 = CAspectRatio.of(289, 217);
}
