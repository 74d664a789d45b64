package com.talreren.meet.certification.views;

import android.app.Activity;

import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.LoadingManager;
import com.talreren.business.certification.CertificationCallback;
import com.talreren.business.constants.BusinessBroadcastAction;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.meet.certification.net.CertificationPresenter;
import com.talreren.meet.certification.net.ICertificationContract;
import com.talreren.meet.certification.tencentfacelive.TencentCloudFaceResultCallback;
import com.talreren.meet.certification.tencentfacelive.TencentCloudMotion;
import com.talreren.meet.certification.tencentfacelive.TencentFaceStartEntity;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

/**
 * Headless fragment that runs one certification: the verification order from the server, the face
 * run through TencentCloudMotion, then the server's comparison, each reported to the callback.
 */
public class CertificationFragment extends RxFragment implements ICertificationContract.IView {

    private final CertificationPresenter presenter = new CertificationPresenter(this);
    private CertificationCallback certificationCallback;

    public static CertificationFragment newInstance() {
        return new CertificationFragment();
    }

    public void startCertificate(CertificationCallback certificationCallback) {
        this.certificationCallback = certificationCallback;
        LoadingManager.showLoading(getActivity());
        presenter.getTencentVerifyData(requireActivity());
    }

    @Override
    public void getVerifyDataSuccess(TencentFaceStartEntity.ObjectTencentFaceStartVo data) {
        Activity activity = getActivity();
        if (activity == null) return;
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(data.faceId, data.agreementNo,
                data.openApiAppId, data.openApiAppVersion, data.openApiNonce, data.openApiUserId, data.openApiSign,
                data.verifyMode, data.keyLicence);
        TencentCloudMotion motion = new TencentCloudMotion(activity, 0, data.enableCloseEyes)
                .showSuccess(data.showSuccessPage)
                .showFail(data.showFailPage)
                .recordVideo(data.videoRecord)
                .enableCloseEyes(data.enableCloseEyes)
                .playVoice(data.playVoice);
        motion.startMotionPage(inputData, new TencentCloudFaceResultCallback() {
            @Override
            public void compareSuccess(WbFaceVerifyResult result) {
                if (certificationCallback != null) certificationCallback.compareSuccess();
                presenter.faceVerifyComplete();
            }

            @Override
            public void compareFailed(WbFaceError error) {
                motion.showToast(error);
                if (certificationCallback != null) certificationCallback.compareFailed();
            }

            @Override
            public void motionFailed(WbFaceError error) {
                motion.showToast(error);
                if (certificationCallback != null) certificationCallback.motionFailed();
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                motion.showToast(error);
                if (certificationCallback != null) certificationCallback.onLoginFailed();
            }
        });
    }

    @Override
    public void compareFromNet(ZAResponse.Data data) {
        if (getActivity() != null) BroadcastUtil.sendBroadcast(getActivity(), BusinessBroadcastAction.CERTIFICATION_SUCCESS);
        if (certificationCallback != null) certificationCallback.compareFromNet(data);
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return this;
    }

    @Override
    public void showNetErrorView() {
    }
}
