/*
 * Builds backgrounds in code: solid rounded rectangles with one radius or per-corner radii, a
 * focus selector between two drawables, and a bordered layer of two strokes. The stroke widths
 * pass through ScreenAdapter scaling, while radii are used as given.
 */
package com.dalsaria.euthenia.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawable Util
 */
public class DrawableUtils {

    public static Drawable createRoundRect(int color, float roundDegree) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(roundDegree);
        return gradientDrawable;
    }

    public static Drawable createRadiusRect(int color, float topLeftRadius, float bottomLeftRadius, float bottomRightRadius, float topRightRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        // GradientDrawable takes an x and y radius per corner in the order top-left, top-right,
        // bottom-right, bottom-left, so each value appears twice. This order differs from the
        // parameter list: createRadiusRect(c, 8, 0, 0, 8) rounds only the two top corners.
        gradientDrawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius});
        return gradientDrawable;
    }

    /**
     * 创建选择器
     *
     * @param focused   获得焦点时图片
     * @param unfocused 未获得焦点是图片
     */
    public static Drawable createSelector(Drawable focused, Drawable unfocused) {

        StateListDrawable stateListDrawable = new StateListDrawable();
        // The focused entry comes first because StateListDrawable uses the first matching state;
        // the negated id makes the second entry match whenever focus is absent.
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focused);
        stateListDrawable.addState(new int[]{-android.R.attr.state_focused}, unfocused);
        return stateListDrawable;
    }

    public static Drawable createBorderedLayer(Context context, int outerFrameColor, int outerFrameWidth, int innerFrameColor, int innerFrameWidth, int foregroundColor, float radius) {
        GradientDrawable outerFrame = new GradientDrawable();
        outerFrame.setStroke(ScreenAdapter.getInstance().scaleWidth(outerFrameWidth), outerFrameColor);
        outerFrame.setColor(foregroundColor);
        //noinspection SuspiciousNameCombination
        outerFrame.setCornerRadii(new float[]{radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius});

        // The inner frame gets no fill, so the outer frame's foreground color shows through it.
        GradientDrawable innerFrame = new GradientDrawable();
        //noinspection SuspiciousNameCombination
        innerFrame.setCornerRadii(new float[]{radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius});
        innerFrame.setStroke(ScreenAdapter.getInstance().scaleWidth(innerFrameWidth), innerFrameColor);

        // Both layers share the same bounds and the inner stroke is drawn over the outer one, so
        // the outer stroke color shows only where its width exceeds the inner width.
        return new LayerDrawable(new Drawable[]{outerFrame, innerFrame});
    }

}
