package com.dalsaria.euthenia.ui.style.ad.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaria.euthenia.ui.style.ad.AppInfo;
import com.dalsaria.euthenia.util.DownloadHelper;
import com.dalsaria.euthenia.util.DrawableUtils;
import com.dalsaria.euthenia.util.PackageUtils;
import com.dalsaria.euthenia.util.ScreenAdapter;

/**
 * One recommended app: its icon and name; OK opens it when installed, else downloads it.
 */
public class AdItemView extends LinearLayout implements View.OnClickListener {

    private final ImageView iconView;
    private final TextView nameView;
    private AppInfo appInfo;

    public AdItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Focusable so a remote or keypad can move onto the tile. Clicks arrive in onClick.
        setFocusable(true);
        setClickable(true);
        setOnClickListener(this);
        setBackgroundDrawable(DrawableUtils.createSelector(DrawableUtils.createRoundRect(0x66ffffff, 12),
                DrawableUtils.createRoundRect(Color.TRANSPARENT, 12)));
        ScreenAdapter adapter = ScreenAdapter.getInstance();
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(adapter.scaleWidth(150), adapter.scaleHeight(150)));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(adapter.toDp(24));
        nameView.setGravity(Gravity.CENTER);
        nameView.setSingleLine(true);
        addView(nameView, new LayoutParams(adapter.scaleWidth(190), adapter.scaleHeight(50)));
    }

    public void setData(AppInfo appInfo) {
        this.appInfo = appInfo;
        // A null appInfo clears the icon and name.
        iconView.setImageBitmap(null == appInfo ? null : appInfo.getIcon());
        // App lists carry the app's name in the icon-url field.
        nameView.setText(null == appInfo ? null : appInfo.getIconUrl());
        // INVISIBLE keeps the tile's space, and an invisible view cannot take focus, so empty
        // tiles are skipped by focus moves.
        setVisibility(null == appInfo ? INVISIBLE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // An empty tile does nothing when clicked.
        if (null == appInfo) {
            return;
        }
        Context context = getContext();
        if (PackageUtils.isPackageInstalled(context, appInfo.getPackageName())) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(appInfo.getPackageName());
            // getLaunchIntentForPackage returns null for a package with no launcher activity. In
            // that case the click does nothing.
            if (null != intent) {
                // NEW_TASK lets the launch work when the context is not an Activity.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else {
            DownloadHelper.startDownload(context, null, appInfo);
        }
    }
}
