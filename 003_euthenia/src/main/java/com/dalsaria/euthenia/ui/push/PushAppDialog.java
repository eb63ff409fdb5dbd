/*
 * Shows a full-screen, transparent, undimmed dialog that holds a PushAppView for one pushed app.
 * It closes on a timer taken from the ad data, on back press, or after a download click, and it
 * reports a statistic each time it is shown. The constructor sets up the window before the content
 * view, binds the data and then schedules the auto-close. The view calls back into
 * onDownloadClick, which starts the download for the bound ad.
 */
package com.dalsaria.euthenia.ui.push;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dalsaria.euthenia.manager.MessageEvent;
import com.dalsaria.euthenia.provider.bll.service.stats.AdStatsReporter;
import com.dalsaria.euthenia.provider.ad.model.PushApp;
import com.dalsaria.euthenia.util.DownloadUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * description:推送广告弹屏
 */
public class PushAppDialog extends Dialog implements PushAppView.PushAppListener
{

    private static final String TAG = "PushAppDialog";

    private PushAppView contentView;
    private PushApp adInfo;
    //延时
    private Timer timer = new Timer();
    // 定时自动关闭
    private TimerTask dismissTask = new TimerTask()
    {
        @Override
        public void run()
        {
            dismiss();
        }
    };


    /**
     * description:广告实体类（数据）
     * @param context
     * @param adInfo
     */
    public PushAppDialog(@NonNull Context context, PushApp adInfo)
    {
        super(context);

        // With no ad data the constructor returns early, so no view is built, no data is bound and
        // no auto-close is scheduled.
        if (adInfo == null)
            return;
        // Any failure while building the window or view is printed and swallowed, and the
        // auto-close is still scheduled. Its delay is getPosition times 1000 milliseconds, so a
        // position of 5 closes the dialog after 5000 ms.
        try
        {
            // initWindow runs first because requestWindowFeature has to come before
            // setContentView, which initView calls.
            initWindow();
            initView();
            bindAdInfo(adInfo);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
        // 定时关闭任务
        timer.schedule(dismissTask,  adInfo.getPosition() *1000);
    }


    private void bindAdInfo(PushApp adInfo)
    {
        this.adInfo = adInfo;
        if (adInfo != null)
        {

            contentView.setData(adInfo);
            MessageEvent.post( new MessageEvent( 10086L));
        }
    }

    private void initView()
    {
        contentView = new PushAppView(getContext());
        setContentView(contentView);
        // The dialog registers itself so a download-button click reaches onDownloadClick.
        contentView.setListener(this);

    }

    private void initWindow()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setGravity(Gravity.RIGHT |Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);        // 去掉背后背景
        window.setDimAmount(0);         //去掉背景遮罩层
    }

    /**
     * 按返回键关闭自己
     */
    @Override
    public void onBackPressed()
    {
        dismiss();
        super.onBackPressed();
    }


    @Override
    public void dismiss()
    {
        super.dismiss();
    }



    /**
     * Starts the download for the bound ad, then closes the dialog.
     */
    @Override
    public void onDownloadClick() {
        DownloadUtil.startDownload(getContext(), adInfo);
        dismiss();
    }


    @Override
    public void show() {
        super.show();
        AdStatsReporter adStatsReporter = new AdStatsReporter();
        // Reports on every show; a dialog left without data (adInfo null) reports nothing.
        if (adInfo != null)
            adStatsReporter.report(adInfo.getSortOrder(),  4);
    }
}
