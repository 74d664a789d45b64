package com.talreren.meet.message.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreren.common.utils.ImageLoaderUtil;
import com.talreren.common.widget.RoundImageView;
import com.talreren.meet.message.R;

/**
 * 头像
 */
public class TimerAvatarIv extends RelativeLayout {
    private TextView remainMinuteTv;
    private TextView unReadTv;
    private CusRoundFrameView cusRoundFrameView;
    private RoundImageView avatarIv;
    private boolean needShowRemainTime = true;
    private boolean needShowRemainTimeRound = true;

    public CusRoundFrameView getCusRoundFrameView() {
        return cusRoundFrameView;
    }

    public void setNeedShowRemainTime(boolean needShowRemainTime) {
        this.needShowRemainTime = needShowRemainTime;
    }

    public TimerAvatarIv(Context context) {
        this(context, null);
    }

    public TimerAvatarIv(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerAvatarIv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.timer_avatar_image_view, this);
        init(context, attrs);
    }

    public void setNeedShowExtend(boolean needShowExtend) {
        cusRoundFrameView.setNeedShowExtend(needShowExtend);
    }

    public void setNeedShowRemainTimeRound(boolean needShowRemainTimeRound) {
        this.needShowRemainTimeRound = needShowRemainTimeRound;
        if (needShowRemainTimeRound) {
            cusRoundFrameView.setVisibility(VISIBLE);
        } else {
            cusRoundFrameView.setVisibility(INVISIBLE);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimerAvatarIv);
        int time_avatar_size = (int) typedArray.getDimension(R.styleable.TimerAvatarIv_timer_avatar_size, getResources().getDimension(R.dimen.default_time_view_width));
        typedArray.recycle();
        cusRoundFrameView = findViewById(R.id.cusRoundFrameView);
        avatarIv = findViewById(R.id.timer_avatar_iv);
        remainMinuteTv = findViewById(R.id.remain_minute_tv);
        unReadTv = findViewById(R.id.unread_tv);

        RelativeLayout.LayoutParams layoutParams = (LayoutParams) cusRoundFrameView.getLayoutParams();
        layoutParams.width = time_avatar_size;
        layoutParams.height = time_avatar_size;
        cusRoundFrameView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams avatarLp = (LayoutParams) avatarIv.getLayoutParams();
        avatarLp.width = time_avatar_size;
        avatarLp.height = time_avatar_size;
        avatarIv.setLayoutParams(avatarLp);

    }

    public void setAvatar(String url) {
        ImageLoaderUtil.loadCommonAvatar(avatarIv, url);
    }

    public void setUnreadStatus(long endTime, boolean visibility) {

        if (visibility) {
            unReadTv.setVisibility(VISIBLE);
            if (endTime <= System.currentTimeMillis() / 1000 && needShowRemainTimeRound) {
                unReadTv.setBackgroundResource(R.drawable.message_unread_invalid_shape);
            } else {
                unReadTv.setBackgroundResource(R.drawable.message_unread_shape);
            }

        } else {
            unReadTv.setVisibility(GONE);
        }

    }

    public void setTime(long endTime, boolean isExtend, long maxTime) {
        long remainSecond = endTime - System.currentTimeMillis() / 1000;
        if (cusRoundFrameView != null) {
            cusRoundFrameView.setTime(endTime, isExtend, maxTime);
            if (remainSecond < 0 && needShowRemainTimeRound) {
                avatarIv.setAlpha(0.5f);
            } else {
                avatarIv.setAlpha(1.f);
            }
            if (isExtend) {
                remainMinuteTv.setBackgroundResource(R.drawable.timer_count_down_green_shape);
            } else {
                remainMinuteTv.setBackgroundResource(R.drawable.timer_count_down_red_shape);
            }
            if (remainSecond < 60 * 60 && remainSecond > 0 && needShowRemainTime) {
                remainMinuteTv.setVisibility(VISIBLE);
                remainMinuteTv.setText((remainSecond / 60) + "min");
            } else {
                remainMinuteTv.setVisibility(GONE);
            }
        }

    }


}
