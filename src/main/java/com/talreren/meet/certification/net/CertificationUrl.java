package com.talreren.meet.certification.net;

/**
 * @Description：认证模块的urls
 */

public interface CertificationUrl {

    /**
     * 腾讯优图认证提交适配    /verify/faceVerifyComplete.do
     */
    String TENCENT_VERIFY_COMPLETE = "/verify/faceVerifyComplete.do";

    /**
     * 腾讯优图认证提交    /verify/submit.do
     */
    String TENCENT_VERIFY_SUBMIT = "/verify/submit.do";
}
