/*
 * Runs the launch screen: it plays a one-shot logo animation, stores any deep-link or vendor push
 * payload, starts SDK init tasks and then resolves the user's login state. onCreate ends in
 * initData, which builds the three presenters, starts the splash presenter's timer, calls
 * startLogin and then initSDK. An expired token goes through renewLogin and then getAppConfig; a
 * valid token goes straight to getAppConfig; no token calls autoLoginComplete at once. The login
 * and config callbacks lead to autoLoginComplete or goGuidePage. goMainPage picks registration,
 * avatar upload or the main screen from the cached AppConfigEntity. Stored push data also decides
 * whether a repeated launcher start is intercepted.
 */
package com.talreren.splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cheng.lib.launchertasklib.TaskDispatcher;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.StringUtils;
import com.talreren.business.account.AccountManager;
import com.talreren.business.account.AppConfigEntity;
import com.talreren.business.mine.entity.AboutUsEntity;
import com.talreren.business.push.PushDataEntity;
import com.talreren.business.utils.SvgaPlayManager;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.application.init.InitQBSdkX5;
import com.talreren.common.application.init.InitStatisticsManager;
import com.talreren.common.application.init.InitToastUtils;
import com.talreren.common.application.init.InitUMeng;
import com.talreren.common.application.init.InitZAPush;
import com.talreren.common.framework.router.RouterManager;
import com.talreren.common.iprovider.ICommonProvider;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.log.LogUtils;
import com.talreren.login.GuideActivity;
import com.talreren.login.presenter.LoginPresenter;
import com.talreren.login.view.LoginView;
import com.talreren.meet.login.R;
import com.talreren.register.RegisterActivity;
import com.talreren.splash.presenter.AppConfigPresenter;
import com.talreren.splash.presenter.SplashPresenter;
import com.talreren.splash.view.AppConfigView;
import com.talreren.splash.view.SplashView;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements
        LoginView.UserLoginView,
        SplashView, AppConfigView {
    private SplashPresenter presenter;
    /**
     * 登录Presenter
     */
    private LoginPresenter loginPresenter;
    private AppConfigPresenter appConfigPresenter;
    private SVGAImageView svgaImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the brought-to-front check, so the flag is recorded even when this instance
        // finishes at once.
        AccountManager.getInstance().setSplashHasExecute(true);
        Intent intent = getIntent();
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought forward. This instance
        // finishes before the animation, the presenters and SDK init are set up, which is why
        // onDestroy null-checks presenter.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        svgaImageView = find(R.id.svga_image);
        // The callback sizes the view to the drawable's reported width and height, centres it
        // horizontally and plays it once. The cast below requires the view's parent to be a
        // FrameLayout.
        SvgaPlayManager.getInstance().showAssetSvga("logo.svga",new SvgaPlayManager.DecorateSvgaCallback() {
            @Override
            public void onSuccess(SVGADrawable svgaDrawable, int width, int height) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) svgaImageView.getLayoutParams();
                layoutParams.width=width;
                layoutParams.height=height;
                layoutParams.gravity= Gravity.CENTER_HORIZONTAL;
                svgaImageView.setLoops(1);
                svgaImageView.setLayoutParams(layoutParams);
                svgaImageView.setImageDrawable(svgaDrawable);
                svgaImageView.startAnimation();
            }
        });
        // setNavigationBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        initData();
    }


    /**
     * Push data is parsed and stored each time a content view is set, before the view is attached.
     */
    @Override
    public void setContentView(View view) {
        initOutSideData();
        super.setContentView(view);
    }

    /**
     * The presenters must exist before startLogin, because it reads token state from presenter and
     * calls the other two.
     */
    private void initData() {
        BroadcastUtil.register(this);
        presenter = new SplashPresenter(getContext(), this);
        loginPresenter = new LoginPresenter(this);
        appConfigPresenter = new AppConfigPresenter(this);
        presenter.startTimer();
        startLogin();
        initSDK();
    }

    /**
     * InitToastUtils is always queued. The statistics, UMeng, push and X5 tasks run only when the
     * stored preference is true, and it defaults to false, so a preference that was never written
     * leaves them out.
     */
    private void initSDK() {
        TaskDispatcher.init(BaseApplication.getContext());
        TaskDispatcher taskDispatcher = TaskDispatcher.createInstance();
        taskDispatcher.addTask(new InitToastUtils());
        // 同意隐私协议后才初始化统计、友盟、推送和X5
        if (PreferenceUtil.getBoolean(this, "show_privacy_dialog", false)) {
            taskDispatcher.addTask(new InitStatisticsManager())
                    .addTask(new InitUMeng())
                    .addTask(new InitZAPush())
                    .addTask(new InitQBSdkX5());
        }
        taskDispatcher.start();
    }

    @Override
    public void bindListener() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void init() {
    }

    @Override
    public void initViewData() {

    }

    /**
     * Sources are tried in order: H5 query parameter, vendor push extra, then the deeplink host,
     * and the first non-null result wins. If all three return null, nothing is written, so any
     * push data already held in AccountManager stays as it is.
     */
    private void initOutSideData() {
        //接收h5跳转数据
        PushDataEntity entity = getH5Data();
        if (entity == null) {
            //获取厂商推送数据
            entity = getManufacturerPushData();
        }
        if (entity == null) {
            entity = getH5reportKibanaData();
        }
        if (entity != null) {
            AccountManager.getInstance().setPushData(entity.toJson());
        }
    }

    /**
     * Accepts only the exact host with a path starting "/a". The jump type is taken from the
     * fourth split segment: for "/a/b/7" the split gives "", "a", "b", "7", so arg[3] is "7".
     */
    private PushDataEntity getSMData() {
        try {
            Uri uri = getIntent().getData();
            if (uri == null) {
                return null;
            }
            String host = uri.getHost();
            String path = uri.getPath();
            if (StringUtils.isEmpty(host) || StringUtils.isEmpty(path) || !"s.sample-host.example".equals(host)
                    || !path.startsWith("/a")) {
                return null;
            }
            // 路径第四段为跳转类型
            String[] arg = path.split("/");
            if (arg.length < 4) {
                return null;
            }
            String page = arg[3];
            // A non-numeric segment, or any other exception in this block, is caught and yields
            // null.
            int directType = Integer.parseInt(page);
            ICommonProvider provider = (ICommonProvider) ARouter.getInstance().build("/app/provider/CommonProvider").navigation();
            if (!provider.isH5Router(directType)) {
                return null;
            }
            PushDataEntity entity = new PushDataEntity();
            entity.directType = directType;
            entity.bizType = -1;
            entity.source = 2;
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * h5跳转获取数据
     */
    private PushDataEntity getH5Data() {
        try {
            Uri uri = getIntent().getData();
            if (uri == null) {
                return null;
            }
            // The page parameter is required here; if it is empty, or Integer.parseInt fails, the
            // method returns null.
            String pageParameter = uri.getQueryParameter("page");
            if (StringUtils.isEmpty(pageParameter)) {
                return null;
            }
            int directType = Integer.parseInt(pageParameter);
            ICommonProvider provider = (ICommonProvider) ARouter.getInstance().build("/app/provider/CommonProvider").navigation();
            if (!provider.isH5Router(directType)) {
                return null;
            }
            // objectID is optional, but a non-numeric value throws in Long.parseLong and the whole
            // entity is discarded.
            String memberId = uri.getQueryParameter("objectID");
            PushDataEntity entity = new PushDataEntity();
            if (!StringUtils.isEmpty(memberId)) {
                entity.memberId = Long.parseLong(memberId);
            }
            entity.directType = directType;
            entity.bizType = -1;
            entity.source = 2;
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private PushDataEntity getH5reportKibanaData() {
        try {
            Uri uri = getIntent().getData();
            if (uri == null) {
                return null;
            }
            String host = uri.getHost();
            String path = uri.getPath();
            // Only the deeplink host with a path starting "/ui" is handled here; anything else
            // returns null.
            if (StringUtils.isEmpty(host) || StringUtils.isEmpty(path) || !"deeplink.example".equals(host)
                    || !path.startsWith("/ui")) {
                return null;
            }
            String pageParameter = uri.getQueryParameter("page");
            // When page is absent the jump type defaults to 6. It must still pass isH5Router.
            int directType = 6;
            if (!StringUtils.isEmpty(pageParameter)) {
                directType = Integer.parseInt(pageParameter);
            }
            ICommonProvider provider = (ICommonProvider) ARouter.getInstance().build("/app/provider/CommonProvider").navigation();
            if (!provider.isH5Router(directType)) {
                return null;
            }
            String memberId = uri.getQueryParameter("objectID");
            PushDataEntity entity = new PushDataEntity();
            if (!StringUtils.isEmpty(memberId)) {
                entity.memberId = Long.parseLong(memberId);
            }
            entity.directType = directType;
            entity.bizType = -1;
            entity.source = 2;

            // The inner try keeps a malformed or missing "p" value from discarding the jump entity
            // built above.
            String reportKibanaParams = uri.getQueryParameter("p");
            // 上报参数出错时仍返回跳转数据
            try {
                JSONObject object;
                if (TextUtils.isEmpty(reportKibanaParams)) {
                    object = new JSONObject();
                } else {
                    object = new JSONObject(reportKibanaParams);
                }
                // optString returns an empty string when a key is missing, so an empty "p"
                // produces an empty resourceKey and empty params.
                String resourceKey = object.optString("resourcekey");
                String params = object.optString("params");

                UnifiedStatisticsReporter unifiedReporter = null;
                try {
                    // Gson returns null for empty input, so setResourceKey then throws. The
                    // exception is logged and unifiedReporter stays null.
                    unifiedReporter = new Gson().fromJson(params, UnifiedStatisticsReporter.class);
                    unifiedReporter.setResourceKey(resourceKey);
                } catch (Exception e) {
                    LogUtils.e("getH5reportKibanaData", e);
                    e.printStackTrace();
                }
                // Reporting data is cached only when both a resource key and a parsed reporter
                // exist.
                if (!TextUtils.isEmpty(resourceKey) && unifiedReporter != null) {
                    unifiedReporter.cacheData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return entity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取厂商推送数据
     */
    private PushDataEntity getManufacturerPushData() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                return null;
            }
            //获取厂商推送的数据
            String pushSourceStr = intent.getStringExtra("business_push_source_data");
            if (pushSourceStr == null) {
                return null;
            }
            return PushDataEntity.getDataEntity(pushSourceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否没有推送数据
     */
    private boolean hasNoPushData() {
        PushDataEntity entity = AccountManager.getInstance().getPushDataEntity();
        if (entity == null) {
            return true;
        }
        return false;
    }

    /**
     * Intercepts only when this instance is not the task root, was started as MAIN/LAUNCHER, and
     * no push data is stored, so a launcher tap carrying push data still proceeds.
     */
    @Override
    protected boolean isIntercept() {
        // 从桌面重复启动且没有推送数据时拦截
        return getTaskState() && hasNoPushData();
    }

    /**
     * Returns true only for a non-root instance whose intent has CATEGORY_LAUNCHER and
     * ACTION_MAIN; a task root always gives false.
     */
    private boolean getTaskState() {
        boolean isRoot = isTaskRoot();
        if (!isRoot) {
            Intent intent = getIntent();
            String action = intent
                    .getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Login source 2 marks a token renewal and 1 a still-valid token; both are set before the
     * request is made.
     */
    private void startLogin() {
        if (presenter.isHaveToken()) {// 判断用户是否已经登录
            // 判断用户token是否过期
            if (presenter.isTokenExpires()) {
                AppConfigPresenter.setLoginSource(2);
                loginPresenter.renewLogin();
            } else {
                AppConfigPresenter.setLoginSource(1);
                appConfigPresenter.getAppConfig();
            }
        } else {
            //用户没有登录
            presenter.autoLoginComplete();
        }
    }

    /**
     * @return true 第一次，false 不是第一次
     */
    public boolean isFirstEnterApp() {
        // The preference defaults to false, so a value that was never written counts as a first
        // entry.
        return !PreferenceUtil.getBoolean(BaseApplication.getContext(),
                "app_first_enter", false);
    }

    @Override
    public void findViews() {

    }

    @Override
    public void showLoading() {
        LoadingManager.showLoading(getActivity());
    }

    @Override
    public void hideLoading() {
        LoadingManager.hideLoading(getActivity());
    }

    @Override
    public void requestAppConfigSuc(AppConfigEntity entity) {
        presenter.autoLoginComplete();
    }

    @Override
    public void requestAppConfigFailure(boolean isSkipError) {
        // When isSkipError is true this callback returns without calling autoLoginComplete.
        if (isSkipError) {
            return;
        }
        presenter.autoLoginComplete();
    }

    @Override
    public void requestError(String errorCode, String errorMsg) {
        // Only error code "-00003" advances via autoLoginComplete; any other code is ignored here.
        // A null errorCode would throw in equals.
        if (errorCode.equals("-00003")) {
            presenter.autoLoginComplete();
        }
    }

    @Override
    public void loginSuc() {
        // After renewal succeeds, config is fetched, so the renewed-token path reaches the same
        // config callbacks as the valid-token path.
        appConfigPresenter.getAppConfig();
    }

    @Override
    public void loginErrorCode(String errorCode, String errorMsg) {
        // Any login error code sends the user to the guide page.
        goGuidePage();
    }

    @Override
    public void sendMessageCodeSuccess() {
        //发送验证码成功
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the existing task, so the new splash becomes its
     * root and getTaskState returns false for it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void goGuidePage() {
        GuideActivity.start(this);
        // Passing 0, 0 right after starting the guide page suppresses the transition animation.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void goMainPage() {
        hideLoading();
        // With no cached AppConfigEntity this method only hides loading and leaves the splash
        // open.
        if (AccountManager.getInstance().getAppConfigEntity() != null) {
            AppConfigEntity configEntity = AccountManager.getInstance().getAppConfigEntity();
            int step = configEntity.baseInfoFillStep;
            overridePendingTransition(0, 0);
            // Registration resumes at the step after the stored one: baseInfoFillStep 3 opens
            // RegisterActivity at step 4. Step 5 or more moves on to the avatar check, where
            // avatarStatus 2 routes to avatar upload and any other value to the main screen.
            if (step < 5) {
                RegisterActivity.start(this, step + 1, 0);
                finish();
            } else {
                if (configEntity.avatarStatus == 2) {
                    RouterManager.gotoActivityAndFinish(this, "/business/profile/UploadAvatarInterceptActivity");
                } else {
                    RouterManager.gotoActivityAndFinish(this, "/app/main/MainActivity", false);
                }
            }
        }
    }

    @Override
    public void getAboutUrlSuccess(AboutUsEntity aboutUsEntity) {

    }

    @Override
    protected void onDestroy() {
        // presenter is null when onCreate finished early, so exit is called only when the
        // presenters were built.
        BroadcastUtil.unregister(this);
        if (presenter != null) {
            presenter.exit();
        }
        super.onDestroy();
    }

}
