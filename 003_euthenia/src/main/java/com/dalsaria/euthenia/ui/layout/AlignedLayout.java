/*
 * Sizes an ad view and pins it to one corner using RelativeLayout parameters. Image and GIF
 * holders get an explicit size capped at half the screen in each direction, and their tagged child
 * gets a transparent background. Any other holder is wrapped to its content. The corner comes from
 * the alignment given to setAlign, and DEFAULT means right-bottom.
 */
package com.dalsaria.euthenia.ui.layout;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.ui.AdContainerAlign;
import com.dalsaria.euthenia.ui.style.gif.GifImageAdEntry;
import com.dalsaria.euthenia.ui.style.image.ImageAdEntry;
import com.dalsaria.euthenia.ui.widget.gif.GifAdView;
import com.dalsaria.euthenia.util.ScreenAdapter;

public class AlignedLayout<V extends View> implements ViewLayout<V> {

    /**
     * Never null: it starts as DEFAULT and setAlign turns null into DEFAULT, which keeps the
     * switch in applyLayout from failing.
     */
    private AdContainerAlign adAlign = AdContainerAlign.DEFAULT;

    @Override
    public void applyLayout(V v, AdHolder m) {
        RelativeLayout.LayoutParams params = null;

        if (m instanceof ImageAdEntry) {
            ImageView imageView = v.findViewWithTag("ad_image");
            if (null != imageView) {

                imageView.setBackgroundColor(Color.TRANSPARENT);
            }
            ImageAdEntry imageEntry = (ImageAdEntry) m;
            // Each side is the smaller of the ad's own size and half the screen before scaling; a
            // 1000 px wide ad on a 1280 px screen passes min(1000, 640) = 640 to scaleWidth.
            params = new RelativeLayout.LayoutParams(ScreenAdapter.getInstance().scaleWidth(Math.min(imageEntry.getWidth(),
                    ScreenAdapter.getInstance().screenWidth / 2)), ScreenAdapter.getInstance().scaleHeight(Math.min(
                    imageEntry.getHeight(),
                    ScreenAdapter.getInstance().screenHeight / 2)));
        } else if (m instanceof GifImageAdEntry) {

            GifAdView img = v.findViewWithTag("ad_gif");
            if (null != img) {
                img.setBackgroundColor(Color.TRANSPARENT);
            }
            GifImageAdEntry gifEntry = (GifImageAdEntry) m;
            params = new RelativeLayout.LayoutParams(ScreenAdapter.getInstance().scaleWidth(Math.min(gifEntry.getWidth(),
                    ScreenAdapter.getInstance().screenWidth / 2)), ScreenAdapter.getInstance().scaleHeight(Math.min(
                    gifEntry.getHeight(),
                    ScreenAdapter.getInstance().screenHeight / 2)));
        } else {
            // Other holder types, including a null holder, get no size cap and keep their content
            // size.
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The params are built fresh on every call, so rules from an earlier alignment never
        // linger.
        switch (adAlign) {
            case LEFT_TOP:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case LEFT_BOTTOM:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case RIGHT_TOP:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            // DEFAULT shares the right-bottom case.
            case DEFAULT:
            case RIGHT_BOTTOM:
            default:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }
        v.setLayoutParams(params);
        v.invalidate();
    }

    public void setAlign(AdContainerAlign adAlign) {
        this.adAlign = null == adAlign ? AdContainerAlign.DEFAULT : adAlign;
    }
}
