/*
 * Shows RecommendExitAdView in an AdDialog when bound to a RecommendAdData and reports the user's
 * choice through the inherited callback. onBind wires key and click listeners on the view and both
 * buttons, fills the tiles and registers a SystemDialogWatcher before showing the dialog. The
 * watcher stays registered until onUnbind, which also empties the shared recommendation list.
 * Cancel, Back and Escape report onClose. Exit reports "click exit". A closed system dialog
 * reports "click home".
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.adrecord.binding.AdViewBinder;
import com.dalsaria.euthenia.receiver.SystemDialogWatcher;
import com.dalsaria.euthenia.ui.style.ad.widget.AdDialog;
import com.dalsaria.euthenia.util.Logger;

public class RecommendExitAdTarget extends AdViewBinder<RecommendExitAdView, RecommendAdData> implements View.OnClickListener {

    private TextView exitButton;
    private TextView cancelButton;
    /**
     * Created anew on each bind. The key path, the click path and the system-dialog callback all
     * dismiss this instance.
     */
    private AdDialog dialog;
    private SystemDialogWatcher adReceiver;

    @Nullable
    @Override
    public RecommendExitAdView createView(@NonNull Context context) {
        return new RecommendExitAdView(context);
    }

    @Override
    protected boolean onBind(RecommendExitAdView view, RecommendAdData data) throws Throwable {
        exitButton = view.getBtExit();
        cancelButton = view.getBtCancel();
        exitButton.setFocusable(true);
        cancelButton.setFocusable(true);
        view.setOnKeyListener(this);
        /*添加按钮监听*/
        cancelButton.setOnKeyListener(this);
        exitButton.setOnKeyListener(this);
        cancelButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        // The exit button gets the first focus, so an immediate D-pad center press counts as exit.
        exitButton.requestFocus();

        // Hands over the holder's list itself, not a copy, so the view's later refresh and clear
        // act on the holder's data too.
        view.setRecommendAppData(data.getItems());

        adReceiver = new SystemDialogWatcher(DalsariaAdManager.getInstance().getApplicationContext());
        adReceiver.setCallback(new SystemDialogWatcher.DialogCallback() {

            @Override
            public void onSystemDialogOpened() {

            }

            @Override
            public void onSystemDialogClosed() {
                if (callback != null) {
                    callback.onMessage("click home");
                }
                dialog.dismiss();
            }
        });
        // Registered once per bind and unregistered only in onUnbind, so every bind must be
        // paired with a release.
        adReceiver.register();
        dialog = new AdDialog(view.getContext());
        dialog.show();
        dialog.setContentView(view);
        return true;
    }

    @Override
    public void onUnbind(View view) throws Throwable {
        RecommendExitAdView adView = (RecommendExitAdView) view;
        if (null != adView) {
            adView.clearRecommendList();
        }

        if (adReceiver != null) {
            adReceiver.unregister();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Logger.debug("ExitAdTarget", "onKey: " + event);
        if(event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKey(v, keyCode, event);
        }
        if (callback != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (v == cancelButton) {
                    callback.onClose();// 取消
                    AdDialog.dismissDialog(dialog);
                    return true;
                } else if (v == exitButton) {
                    //退出广告返回时重新请求广告
                    DalsariaAdManager.getInstance().reQuestinfo();
                    DalsariaAdManager.setIsRequest(true);
                    callback.onMessage("click exit");// 退出广告
                    AdDialog.dismissDialog(dialog);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                callback.onClose();
                AdDialog.dismissDialog(dialog);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            if (v == cancelButton) {
                callback.onClose();// 取消
                dialog.dismiss();
            } else if (v == exitButton) {
                // Told before the dialog goes: its view leaving the window would end the ad as
                // terminated.
                callback.onMessage("click exit");// 退出广告
                dialog.dismiss();
            }
        }
    }
}
