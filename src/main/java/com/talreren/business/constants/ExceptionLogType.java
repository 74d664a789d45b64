/*
 * Holds log labels for liveness-detection problems; the values are descriptive text rather than
 * short codes.
 */
package com.talreren.business.constants;

public interface ExceptionLogType {

    //活体检测失败
    String EXCEPTION_TYPE_VITALITY_FAILED = "活体检测失败";

    //活体检测前，判断是否选择了前后摄像头失败
    String EXCEPTION_TYPE_SENSE_PREPARE_FAILED = "SensePrepareDialogStyle创建异常fromSource == 1";

    //活体检测 调用detect stop()
    String EXCEPTION_TYPE_SENSE_CAMERA_STOP = "SenseCamera stop";
}
