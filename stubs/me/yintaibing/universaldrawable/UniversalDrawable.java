// Stand-in for me.yintaibing.universaldrawable.UniversalDrawable (UniversalDrawable library, not served by any registry).
package me.yintaibing.universaldrawable;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * GradientDrawable configured through a fluent builder.
 * Shapes: 0 rect, 1 round rect, 2 semicircle ends, 3 circle.
 * Fill modes (flags): 1 solid color, 2 linear gradient.
 * Gradient orientations: 0 left→right, 1 top→bottom, 2 right→left, 3 bottom→top.
 */
public class UniversalDrawable extends GradientDrawable {
    private static final int SHAPE_RECT = 0;
    private static final int SHAPE_ROUND = 1;
    private static final int SHAPE_SEMICIRCLE = 2;
    private static final int SHAPE_CIRCLE = 3;
    private static final int FILL_COLOR = 1;
    private static final int FILL_LINEAR_GRADIENT = 2;

    private int shapeType = SHAPE_RECT;
    private float radius;
    private int fillMode = FILL_COLOR;
    private int gradientStart;
    private int gradientEnd;
    private int orientation;

    UniversalDrawable() {
    }

    public UniversalDrawable shape(int shape) {
        shapeType = shape;
        return this;
    }

    public UniversalDrawable radius(float radius) {
        this.radius = radius;
        return this;
    }

    public UniversalDrawable fillMode(int fillMode) {
        this.fillMode = fillMode;
        return this;
    }

    public UniversalDrawable colorGradient(int startColor, int endColor) {
        gradientStart = startColor;
        gradientEnd = endColor;
        return this;
    }

    public UniversalDrawable linearGradientOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /** Applies the settings and sets this drawable as the view's background. */
    public void asBackground(View view) {
        apply();
        if (view != null) {
            view.setBackground(this);
        }
    }

    private void apply() {
        setShape(shapeType == SHAPE_CIRCLE ? OVAL : RECTANGLE);
        if (shapeType == SHAPE_ROUND) {
            setCornerRadius(radius);
        } else if (shapeType == SHAPE_SEMICIRCLE) {
            updateSemicircleRadius(getBounds());
        } else {
            setCornerRadius(0f);
        }
        if ((fillMode & FILL_LINEAR_GRADIENT) != 0) {
            setGradientType(LINEAR_GRADIENT);
            setOrientation(toOrientation(orientation));
            setColors(new int[]{gradientStart, gradientEnd});
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (shapeType == SHAPE_SEMICIRCLE) {
            updateSemicircleRadius(bounds);
        }
    }

    private void updateSemicircleRadius(Rect bounds) {
        setCornerRadius(Math.min(bounds.width(), bounds.height()) / 2f);
    }

    private static Orientation toOrientation(int orientation) {
        switch (orientation) {
            case 1:
                return Orientation.TOP_BOTTOM;
            case 2:
                return Orientation.RIGHT_LEFT;
            case 3:
                return Orientation.BOTTOM_TOP;
            default:
                return Orientation.LEFT_RIGHT;
        }
    }
}
