/*
 * Full-screen widget for an exit recommendation: a dimmed backdrop, a rounded asset background, a
 * title, exit and cancel buttons, and six AdItemView tiles in two rows of three. Sizes and
 * positions go through ScreenAdapter. setRecommendAppData stores the list in a static field and
 * fills the tiles in order. While the view is attached, a receiver watches package installs,
 * deletes the installed app's download entry and moves that app to the end of the list. Detaching
 * unregisters the receiver and clears the manager's exit-or-splash-showing flag.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.downloader.DownloadManager;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.ad2.BaseWidget;
import com.dalsaria.euthenia.ui.style.ad.view.AdItemView;
import com.dalsaria.euthenia.util.DrawableUtils;
import com.dalsaria.euthenia.util.Logger;
import com.dalsaria.euthenia.util.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendExitAdView extends BaseWidget {

    /**
     * Scaled once when the class loads, so every instance shares the same pixel values.
     */
    public static final int ITEM_MARGIN = ScreenAdapter.getInstance().scaleWidth(45);
    public static final int ITEM_PADDING = ScreenAdapter.getInstance().scaleWidth(70);
    public static final int ITEM_TOP_OFFSET = ScreenAdapter.getInstance().scaleWidth(24);
    /**
     * Number of tiles. Both the layout loop and refreshItems index up to it: indexes 0 to 2 form
     * the top row and 3 to 5 the second.
     */
    public static final int ITEM_COUNT = 6;
    public static final int EXIT_BUTTON_ID = 0;
    public static final int CANCEL_BUTTON_ID = 1118481;
    /**
     * Static, so all instances and their receivers share one list, and the latest call to
     * setRecommendAppData replaces it for every view.
     */
    public static List<AppInfo> recommendList = null;
    private Drawable backgroundDrawable;
    @ColorInt
    private int textColor = Color.WHITE;
    private ImageView backgroundImage;
    private TextView titleView;
    private TextView exitButton;
    private TextView cancelButton;
    private FrameLayout itemContainer;
    private FrameLayout.LayoutParams itemLayoutParams;
    /**
     * Kept in tile order: index i is the tile laid out in loop pass i.
     */
    private List<AdItemView> itemViews = new ArrayList<>();
    private AdItemView itemView;
    private PackageAddedReceiver packageReceiver;


    public RecommendExitAdView(Context context) {
        this(context, null);
    }

    public RecommendExitAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendExitAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void initView(Context context) {
        try {
            backgroundDrawable = Drawable.createFromStream(context.getAssets().open("app_recom_ad_bg.png"), "app_recom_ad_bg.png");
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }

        DownloadManager.getInstance(getContext());

        backgroundImage = new ImageView(context);
        // Translucent black fills the whole widget behind the card.
        setBackgroundColor(0xCC000000);
        RelativeLayout.LayoutParams layoutParams = ScreenAdapter.getInstance().createLayoutParams(480, 200,
                960, 540);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        backgroundImage.setLayoutParams(layoutParams);
        loadBackground();
        addView(backgroundImage);


        titleView = new TextView(context);
        layoutParams = ScreenAdapter.getInstance().createLayoutParams(824, 226,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(layoutParams);
        titleView.setTextSize(ScreenAdapter.getInstance().toDp(34));
        titleView.setTextColor(textColor);
        titleView.setText("为您推荐以下应用");
        addView(titleView);

        layoutParams = ScreenAdapter.getInstance().createLayoutParams(580, 790,
                280, 80);
        exitButton = createButton(layoutParams, "退出");
        exitButton.setId(EXIT_BUTTON_ID);
        addView(exitButton);

        layoutParams = ScreenAdapter.getInstance().createLayoutParams(1060, 790,
                280, 80);
        cancelButton = createButton(layoutParams, "再逛逛");
        cancelButton.setId(CANCEL_BUTTON_ID);
        addView(cancelButton);

        itemContainer = new FrameLayout(getContext());
        layoutParams = ScreenAdapter.getInstance().createLayoutParams(480, 282, 960, 424);
        itemContainer.setLayoutParams(layoutParams);
        itemContainer.setPadding(ITEM_PADDING, 0, ITEM_PADDING, 0);
        addView(itemContainer);

        // A tile's column is i for the top row and i - 3 for the second. Its left margin is
        // ITEM_MARGIN + column * (2 * ITEM_MARGIN + scaleWidth(190)); for example, i = 4 gives
        // column 1 and a margin of 3 * ITEM_MARGIN + scaleWidth(190). Second-row tiles also get a
        // top margin of scaleWidth(200) + ITEM_TOP_OFFSET.
        for (int i = 0; i < ITEM_COUNT; i++) {
            itemLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView = new AdItemView(getContext());
            if (i < 3) {
                itemLayoutParams.setMargins(ITEM_MARGIN + i * (ITEM_MARGIN * 2 + ScreenAdapter.getInstance().scaleWidth(190)), 0, 0, 0);
            } else {// 两排显示
                itemLayoutParams.setMargins(ITEM_MARGIN + (i - 3) * (ITEM_MARGIN * 2 + ScreenAdapter.getInstance().scaleWidth(190)), ScreenAdapter.getInstance().scaleWidth(200) + ITEM_TOP_OFFSET, 0, 0);
            }

            itemView.setLayoutParams(itemLayoutParams);
            itemContainer.addView(itemView);
            itemViews.add(i, itemView);
        }
        // Registered against the application context in onAttachedToWindow and unregistered in
        // onDetachedFromWindow, so each attach is paired with its detach.
        packageReceiver = new PackageAddedReceiver();

    }

    /**
     * Text colors follow focus and selection. The background is a DrawableUtils selector of a
     * bordered layer and a plain rounded rectangle, both with corner radius scaleWidth(40).
     */
    private TextView createButton(RelativeLayout.LayoutParams layoutParams, String text) {
        TextView tvButton = new TextView(getContext());
        tvButton.setTextColor(createTextColors());
        tvButton.setLayoutParams(layoutParams);
        tvButton.setText(text);
        tvButton.setTextSize(ScreenAdapter.getInstance().toDp(32));
        tvButton.setGravity(Gravity.CENTER);
        tvButton.setBackgroundDrawable(
                DrawableUtils.createSelector(
                        DrawableUtils.createBorderedLayer(getContext(),
                                Color.BLACK, 8, Color.WHITE, 4, Color.WHITE, ScreenAdapter.getInstance().scaleWidth(40)),
                        DrawableUtils.createRoundRect(
                                0xFF3C4046, ScreenAdapter.getInstance().scaleWidth(40))));
        return tvButton;
    }

    /**
     * ColorStateList takes the first state set that matches, so selected or focused gives opaque
     * black. The empty set matches every state and must stay last, giving translucent white
     * otherwise.
     */
    private ColorStateList createTextColors() {
        int[] colors = new int[]{0xFF000000, 0xFF000000, 0x99FFFFFF};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_focused};
        states[2] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * Reopens the asset and rounds its corners by scaleWidth(6). Any failure is only logged and
     * leaves the image empty. The null check covers calls before initView has created the
     * ImageView.
     */
    public void loadBackground() {
        if (null == backgroundImage) {
            return;
        }
        try {
            RoundedBitmapDrawable roundedBitmapDrawable =
                    RoundedBitmapDrawableFactory.create(
                            getResources(),
                            getContext().getAssets().open("app_recom_ad_bg.png"));
            roundedBitmapDrawable.setCornerRadius(ScreenAdapter.getInstance().scaleWidth(6));
            roundedBitmapDrawable.setAntiAlias(true);
            backgroundImage.setImageDrawable(roundedBitmapDrawable);
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
    }

    public TextView getBtExit() {
        return exitButton;
    }

    public TextView getBtCancel() {
        return cancelButton;
    }

    /**
     * Writes the static field by reference. The list must be non-null, because refreshItems reads
     * its size right away.
     */
    public void setRecommendAppData(List<AppInfo> recommendList) {
        this.recommendList = recommendList;
        refreshItems();
    }

    /**
     * Shows the first ITEM_COUNT entries in order; the tiles left over stay empty.
     */
    private void refreshItems() {
        // Example: with four entries, tiles 0 to 3 get them in order and tiles 4 and 5 get null.
        // Entries beyond the sixth are not shown.
        for (int i = 0; i < RecommendExitAdView.ITEM_COUNT; i++) {
            itemViews.get(i).setData(i < recommendList.size() ? recommendList.get(i) : null);
        }
    }

    /**
     * 清空应用推荐列表
     */
    public void clearRecommendList() {
        // Empties the list object itself, which is also the RecommendAdData's list, then drops the
        // shared reference.
        if (recommendList != null) {
            recommendList.clear();
            recommendList = null;
        }
    }

    /**
     * 注册安装广播
     */
    public void registerPackageReceiver(PackageAddedReceiver packageReceiver) {
        // PACKAGE_ADDED broadcasts carry a package: data URI, so the filter needs the "package"
        // scheme to match them. Registration is on the application context, and
        // onDetachedFromWindow unregisters on that same context.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        DalsariaAdManager.getInstance().getApplicationContext().registerReceiver(packageReceiver, filter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach, and each attach is undone by the unregister in
        // onDetachedFromWindow.
        registerPackageReceiver(packageReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DalsariaAdManager.getInstance().getApplicationContext().unregisterReceiver(packageReceiver);
        // Runs on every detach, whether the dialog was closed by cancel, exit or the system-dialog
        // callback.
        DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
    }

    /**
     * 监听应用安装，删除已安装应用的下载记录
     */
    class PackageAddedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // The data string has the form package:name. Cutting after the first colon turns
                // "package:com.example.app" into "com.example.app".
                String dataString = intent.getDataString();
                String uninstallAppPackageName = dataString.substring(dataString.indexOf(":") + 1);
                if (recommendList != null && recommendList.size() > 0) {
                    // Only the first entry with the installed package is handled. The method
                    // returns right after changing the list, so the for-each iterator is never
                    // advanced over a modified list.
                    for (AppInfo appInfo : recommendList) {
                        if (appInfo.getPackageName().equals(uninstallAppPackageName)) {
                            // Deletes the entry's download record, keyed by its downloadId.
                            DownloadManager.getInstance(getContext()).deleteDownloadEntry(true, appInfo.getDownloadId());
                            // remove goes through AppInfo.equals, so it drops the first entry with
                            // this package name. Adding it back puts it last.
                            recommendList.remove(appInfo);
                            //移到列表末尾
                            recommendList.add(appInfo);
                            // Example: with eight entries and the installed app at index 1, the
                            // app moves to index 7 and drops off the six tiles, and the entry that
                            // was at index 6 takes the last tile.
                            refreshItems();
                            return;
                        }
                    }
                }
            }

        }
    }
}
