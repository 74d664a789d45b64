/*
 * A FrameLayout that clips away a top strip of topPadding height and cuts round top-left and
 * top-right corners just below it, with sizes taken from styled attributes. The clips are set in
 * onDraw and stay on the canvas, so drawing issued on it afterwards, such as the children, only
 * fills what remains.
 */
package com.talreren.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Region
import android.util.AttributeSet
import android.widget.FrameLayout

import com.talreren.base.util.DensityUtils
import com.talreren.common.R

/**
 * - 排除顶部占位区域，并裁掉左上、右上两个尖角，形成圆角
 * - 圆角仅仅裁剪尖角，并不会改变内容的左右边缘
 */
class TopCircleCropView : FrameLayout {

    // 左上的角半径大小，0 代表不处理
    private var topLeftRadius = 0
    // 右上的角半径大小，0 代表不处理
    private var topRightRadius = 0
    // 顶部占位高度
    private var topPadding = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        // Radii default to 0, which leaves that corner square, and the strip defaults to the
        // height from DensityUtils.getStatusBarHeight.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopCircleCropView, defStyleAttr, 0)
        topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.TopCircleCropView_TopLeftRadius, 0)
        topRightRadius = typedArray.getDimensionPixelSize(R.styleable.TopCircleCropView_TopRightRadius, 0)
        topPadding =
                typedArray.getDimensionPixelSize(
                    R.styleable.TopCircleCropView_TopPadding,
                    DensityUtils.getStatusBarHeight(context)
                )
        typedArray.recycle()
        // A FrameLayout without a background skips onDraw unless this flag is cleared, so the
        // clipping would never run.
        setWillNotDraw(false)
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        val width = width
        val height = height
        val paint = Paint().apply {
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        val path = Path()
        // 排除顶部占位区域
        path.addRect(0f, 0f, width.toFloat(), topPadding.toFloat(), Path.Direction.CCW)
        path.close()
        // DIFFERENCE removes the rectangle from the drawable area rather than keeping only it.
        canvas.clipPath(path, Region.Op.DIFFERENCE)
        canvas.save()
        if (topLeftRadius > 0) {
            // The radius is capped at the view height, and the capped value is kept in the field
            // for later draws.
            topLeftRadius = topLeftRadius.coerceAtMost(height)
            // case 1: 左上角要裁剪
            // 计算不规则左上一下的区域
            // 先算一个矩形
            path.rewind()
            // With radius 40 and topPadding 24, the square spans (0,24) to (40,64) and the circle
            // is centred at (40,64). Rectangle minus circle leaves just the outer wedge next to
            // (0,24), which is then clipped out.
            path.addRect(0f, topPadding.toFloat(), topLeftRadius.toFloat(),
                (topLeftRadius + topPadding).toFloat(), Path.Direction.CCW
            )
            // 再算一个圆形
            val cornerPath = Path()
            cornerPath.addCircle(topLeftRadius.toFloat(), (topLeftRadius + topPadding).toFloat(), topLeftRadius.toFloat(), Path.Direction.CCW)
            // 裁剪区域为矩形减去圆形，即一个不规则形状
            path.op(cornerPath, Path.Op.DIFFERENCE)
            path.close()
            canvas.clipPath(path, Region.Op.DIFFERENCE)
            // 用新 path 裁剪的时候记得重新 save
            canvas.save()
        }

        // case 2: 右上角要裁剪
        if (topRightRadius > 0) {
            topRightRadius = topRightRadius.coerceAtMost(height)
            // 计算不规则右上一下的区域
            // 先算一个矩形
            path.rewind()
            // This mirrors the left corner: the square's right edge sits on width and the circle's
            // centre at width - radius, so only the outer wedge by the top-right corner is
            // removed.
            path.addRect(
                (width - topRightRadius).toFloat(), topPadding.toFloat(), width.toFloat(),
                (topRightRadius + topPadding).toFloat(), Path.Direction.CCW
            )
            // 再算一个圆形
            val cornerPath = Path()
            cornerPath.addCircle((width - topRightRadius).toFloat(), (topRightRadius + topPadding).toFloat(), topRightRadius.toFloat(), Path.Direction.CCW)
            // 裁剪区域为矩形减去圆形，即一个不规则形状
            path.op(cornerPath, Path.Op.DIFFERENCE)
            path.close()
            canvas.clipPath(path, Region.Op.DIFFERENCE)
            // 用新 path 裁剪的时候记得重新 save
            canvas.save()
        }

    }

}
