/*
 * Bottom sheet that offers to extend the time of a match relation identified by objectId and
 * relationId. init creates an ExtendDialogPresenter and requests the extend info; the reply
 * arrives in getExtendSuc, which fills the avatar and name, wires one of three button setups and
 * logs an exposure event. An extend click asks the presenter to extend the relation, and extendSuc
 * then broadcasts refresh_message_header and closes the dialog. Pay clicks route to the VIP
 * purchase page instead. getExtendSuc uses the views from findViews, so it relies on findViews
 * having run before the reply arrives.
 */
package com.talreren.meet.message.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.fragment.BaseBottomDialogFragment;
import com.talreren.base.util.ViewsUtil;
import com.talreren.business.ProviderManager;
import com.talreren.business.account.AccountManager;
import com.talreren.business.constants.PageSource;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.router.RouterManager;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.common.utils.ImageLoaderUtil;
import com.talreren.meet.message.R;
import com.talreren.meet.message.ui.entity.ExtendEntity;
import com.talreren.meet.message.ui.presenter.ExtendDialogPresenter;
import com.talreren.meet.message.ui.view.ExtendDialogView;

public class ExtendDialog extends BaseBottomDialogFragment implements ExtendDialogView {
    private ImageView avatarIv;
    private Context mContext;
    private TextView extendMatchTv;
    private TextView tips1, tips2;
    private TextView extendBtn;
    private TextView getNoLimitTv;
    private ExtendDialogPresenter mPresenter;
    private long objectId, relationId;

    @Override
    public int getLayoutResId() {
        return R.layout.extend_match_dialog;
    }

    /**
     * Both ids are reused by the presenter requests and, as extString1, by every statistics event.
     */
    public ExtendDialog(Context context, long objectId, long relationId) {
        this.mContext = context;
        this.objectId = objectId;
        this.relationId = relationId;
    }


    @Override
    public void init() {
        mPresenter = new ExtendDialogPresenter(this);

        // The request starts at once, and nothing is filled in until getExtendSuc receives the
        // reply.
        mPresenter.getExtendInfo(objectId, relationId);
    }

    @Override
    public void findViews() {
        avatarIv = (ImageView) find(R.id.avatar_iv);
        extendMatchTv = (TextView) find(R.id.extend_match_tv);
        tips1 = (TextView) find(R.id.tips_iv_1);
        tips2 = (TextView) find(R.id.tips_iv_2);
        extendBtn = (TextView) find(R.id.extend_btn);
        getNoLimitTv = (TextView) find(R.id.get_no_limit_extend);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }

    /**
     * Three exclusive cases are checked in order: VIP, free extension already used today, or free
     * extension still available. extendType records which case was shown (2, 1 or 0).
     */
    @Override
    public void getExtendSuc(ExtendEntity data) {
        ImageLoaderUtil.loadCommonAvatar(avatarIv, data.getAvatar());
        extendMatchTv.setText(getString(R.string.extend_match, data.getNickname()));
        //VIP 用户只展示一种情况
        int extendType = 1;
        // VIP is checked before the extendToday flag, so a VIP user gets the direct extend button
        // with no second tip and no pay link.
        if (ProviderManager.isVip()) {
            extendType = 2;
            extendBtn.setText("延长");
            tips1.setText(R.string.vip_extend_no_limit);
            tips2.setVisibility(View.GONE);
            getNoLimitTv.setVisibility(View.GONE);
            ViewsUtil.preventRepeatedClicks(extendBtn, v -> {
                // In every click event, extInt2 repeats the case value, and extInt3 is 0 for a
                // click that extends and 1 for a click that leads to the pay page.
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_message")
                        .setAccessPoint(18)
                        .setExtInt1(AccountManager.getInstance().getGender())
                        .setExtInt2(2)
                        .setExtInt3(0)
                        .setExtString1(objectId + "")
                        .cacheData();
                mPresenter.extendTime(relationId);
            });
        } else if (data.getExtendToday()) {
            extendBtn.setText("获得不限次数延长");
            tips1.setText(R.string.today_use_free_times);
            ViewsUtil.preventRepeatedClicks(extendBtn, v -> {
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_message")
                        .setAccessPoint(18)
                        .setExtInt1(AccountManager.getInstance().getGender())
                        .setExtInt2(1)
                        .setExtInt3(1)
                        .setExtString1(objectId + "")
                        .cacheData();
                // Both pay-page clicks set the same source value 8 before routing.
                PageSource.setSource(8);
                go2PayPage();
                dismiss();
            });
        } else {
            extendBtn.setText("延长");
            tips1.setText(R.string.extend_1_time_free);
            tips2.setVisibility(View.VISIBLE);
            getNoLimitTv.setVisibility(View.VISIBLE);
            //点击延长
            extendType = 0;
            ViewsUtil.preventRepeatedClicks(extendBtn, v -> {
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_message")
                        .setAccessPoint(18)
                        .setExtInt1(AccountManager.getInstance().getGender())
                        .setExtInt2(0)
                        .setExtInt3(0)
                        .setExtString1(objectId + "")
                        .cacheData();
                mPresenter.extendTime(relationId);
            });
            ViewsUtil.preventRepeatedClicks(getNoLimitTv, v -> {
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_message")
                        .setAccessPoint(18)
                        .setExtInt1(AccountManager.getInstance().getGender())
                        .setExtInt2(0)
                        .setExtInt3(1)
                        .setExtString1(objectId + "")
                        .cacheData();
                PageSource.setSource(8);
                go2PayPage();
                dismiss();
            });
        }
        // The exposure event (access point 17) is cached once per reply, after the case is chosen,
        // so it carries the final extendType.
        UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_mail_message")
                .setAccessPoint(17)
                .setExtInt1(AccountManager.getInstance().getGender())
                .setExtInt2(extendType)
                .setExtString1(objectId + "")
                .cacheData();
    }

    private void go2PayPage() {
        // The VIP pay route opens with the slide_bottom_in transition while the current page uses
        // parent_anim_none.
        RouterManager.getARouter("/apppay/PayVipActivity")
                .withTransition(R.anim.slide_bottom_in, R.anim.parent_anim_none)
                .navigation(this.getContext());
    }

    @Override
    public void extendSuc() {
        // Sent through the application context so any receiver of this action can reload the
        // message header after the extension succeeds.
        BroadcastUtil.sendBroadcast(BaseApplication.getContext(), "refresh_message_header");
        dismiss();
    }
}
