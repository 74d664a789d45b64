package com.talreren.meet.message.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.DensityUtils;
import com.talreren.common.application.BaseApplication;

public class CusRoundFrameView extends View {

    public int backgroundColor = 0;
    private boolean isFirstInitWidget = true;
    private boolean needShowExtend = true;

    public void setNeedShowExtend(boolean needShowExtend) {
        this.needShowExtend = needShowExtend;
    }

    public CusRoundFrameView(Context context) {
        super(context);
    }

    public CusRoundFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusRoundFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CusRoundFrameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //记录末端时间
    private long endTime;
    //进度条对应的最长时间
    private long maxTime;
    //记录圆形颜色
    private int circleColor;
    //是否超时
    private boolean isTimeOut;

    public void setTime(long second, boolean isExtend, long maxTime) {
        this.endTime = second;
        long remainTime = second - System.currentTimeMillis() / 1000;
        //判断是否是第一次进入该页面
        if (isFirstInitWidget) {
            if (remainTime <= 0) {
                isTimeOut = true;
            }
            isFirstInitWidget = false;
        } else if (remainTime <= 0) {
            //已经超时过则不再重复刷新列表
            if (isTimeOut) {
                return;
            }
            isTimeOut = true;
            //如果是倒计时到负数，把该聊天项置底然后自动刷新一次
            BroadcastUtil.sendBroadcast(BaseApplication.getContext(), "refresh_message_header");
        }

        if (isExtend && needShowExtend) {
            this.maxTime = maxTime;
            circleColor = Color.parseColor("#54D4B2");
        } else if (remainTime < 60 * 60) {
            this.maxTime = 24 * 60 * 60;
            circleColor = Color.parseColor("#FF4431");
        } else if (remainTime <= 24 * 60 * 60) {
            this.maxTime = 24 * 60 * 60;
            circleColor = Color.parseColor("#FF8000");
        } else {
            this.maxTime = remainTime;
            circleColor = Color.parseColor("#FF8000");
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //外圈内缩的距离
        int circleWidth = DensityUtils.dp2px(getContext(), 1);
        //设置圆弧进度条宽度
        int arcWidth = DensityUtils.dp2px(getContext(), 2);
        Paint paintCircle = new Paint();
        paintCircle.setAntiAlias(true);
        paintCircle.setColor(backgroundColor);
        paintCircle.setStyle(Paint.Style.FILL);
        int radius = getHeight() / 2;
        //绘制外圈，和背景色相同
        canvas.drawCircle(radius, radius, radius, paintCircle);
        //设置底圈的颜色
        paintCircle.setColor(Color.parseColor("#D9D9D9"));
        paintCircle.setStyle(Paint.Style.STROKE);
        paintCircle.setStrokeWidth(arcWidth);
        //设置该画笔的两端为圆形
        paintCircle.setStrokeCap(Paint.Cap.ROUND);
        RectF oval = new RectF(circleWidth, circleWidth, radius * 2 - circleWidth, radius * 2 - circleWidth);
        //开始画圈, 0 为 x 轴 正方向，-90 为起始位置
        canvas.drawArc(oval, -90, 360, false, paintCircle);
        //绘制剩余时间的进度条
        //圆弧进度条的颜色
        paintCircle.setColor(circleColor);
        //剩余的时间
        long temp = endTime - System.currentTimeMillis() / 1000;
        if (temp < 0) {
            temp = 0;
        }
        if (temp >= 0 && maxTime > 0) {
            canvas.drawArc(oval, -90, -(temp * 360.0f / maxTime), false, paintCircle);
        }
        canvas.save();
    }
}
