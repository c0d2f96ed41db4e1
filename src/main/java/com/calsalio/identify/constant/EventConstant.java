/*
 * Defines the string identifiers for click events in the pest and grow-cycle identification flows,
 * one constant per tracked action, with the value being the identifier itself.
 */
package com.calsalio.identify.constant;

/**
 * Each value is distinct; two constants sharing a value would make their events impossible to tell
 * apart for whatever records them.
 */
public class EventConstant {
    /**
     * The private constructor means the class only holds static constants and cannot be
     * instantiated from outside.
     */
    private EventConstant() {
    }

    // 近景Id拍照页
    public static final String pestIdPhotoPageClick = "AIFPIPhotoPageClick";

    // 生育期识别拍照引导
    public static final String growCyclePhotoGuideClick = "AIFGCIPhotoGuideClick";
    // 害虫识别拍照引导
    public static final String pestIdPhotoGuideClick = "AIFPIPhotoGuideClick";

    // 生育期识别拍照页
    public static final String growCyclePhotoPageClick = "AIFGCIPhotoPageClick";

    // 近景Id剪切图片
    public static final String pestIdCuttingClick = "AIFPICuttingClick";
    // 生育期识别剪切图片
    public static final String growCycleCuttingClick = "AIFGCICuttingClick";

    // 近景上传拍照
    public static final String pestUploadPhotoClick = "AIFPUPhotoClick";
    // 近景上传剪切图片
    public static final String pestUploadCuttingClick = "AIFPUCuttingClick";
    // 近景上传完成上传
    public static final String pestUploadCompleteClick = "AIFPUUploadCompleteClick";

    // 生育期识别准确
    public static final String growCycleYesClick = "AIFGCIYesClick";
    // 生育期识别不准确
    public static final String growCycleNoClick = "AIFGCINoClick";

    // 近景ID准确
    public static final String pestIdYesClick = "AIFPIYesClick";
    // 近景ID不准确
    public static final String pestIdNoClick = "AIFPINoClick";
    // 近景ID完成补充
    public static final String pestIdSupplementClick = "AIFPISupplementClick";
}
