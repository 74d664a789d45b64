/*
 * Network response model that carries the start parameters for a Tencent face liveness check in
 * one nested value object. Both the outer and the inner class return an empty unique-key array.
 */
package com.talreren.meet.certification.tencentfacelive;

import com.talreren.network.entity.BaseEntity;

public class TencentFaceStartEntity extends BaseEntity {

    /**
     * Holds the nested parameter object; as an object field it is null until something assigns it,
     * so check it before reading the verification parameters.
     */
    public ObjectTencentFaceStartVo tecentFaceStartVo;

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }

    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing
     * TencentFaceStartEntity.
     */
    public class ObjectTencentFaceStartVo extends BaseEntity {
        //是否开启异常页，默认false
        public boolean showFailPage;
        //是否开启成功页，默认false
        public boolean showSuccessPage;
        //验证方式：FaceVerifyStatus.Mode.REFLECTION：活体检测（反射式）；FaceVerifyStatus.Mode.ACTION：活体检测（动作式，即III类活体）；FaceVerifyStatus.Mode.LIGHT：动作检测（仅动作，无活体）
        public int verifyMode;
        //HMS方式，保留字段，暂不开放
        public String keyLicence;
        //是否需要录制
        public boolean videoRecord;
        //取值上一步拉起页面业务下发的 biz_token 字段
        public String agreementNo;
        //人脸识别接口第12个参数：FaceVerifyStatus.Mode 为 FaceVerifyStatus.Mode.REFLECTION（反射式）时，传入此参数有效，表示是否需要动作提示和眨眼检测，true：需要，false：不需要， 默认true
        public boolean enableCloseEyes;
        //人脸识别接口第12个参数：FaceVerifyStatus.Mode 为 FaceVerifyStatus.Mode.LIGHT（动作）时，传入此参数有效，表示是否播放语音，true：播放，false：不播放，默认true
        public boolean playVoice;
        public int colorMode;
        //腾讯提供的，网络请求时的唯一标识
        public String faceId;

        public String openApiAppId;
        public String openApiAppVersion;
        //随机数，调用方生成，建议32位随机数，不要与生成签名使用的 Nonce 重复
        public String openApiNonce;
        //签名使用腾讯的BizId;用户账号id
        public String openApiUserId;
        //签名
        public String openApiSign;

        /**
         * Returns an empty array, the same as the outer class.
         */
        @Override
        public String[] uniqueKey() {
            return new String[0];
        }
    }
}
