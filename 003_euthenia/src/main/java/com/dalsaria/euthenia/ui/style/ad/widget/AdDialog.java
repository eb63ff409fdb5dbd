package com.dalsaria.euthenia.ui.style.ad.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * The full-screen, see-through dialog an exit ad shows in.
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context) {
        super(context);
        // A window feature must be requested before any content is set, which is why this call
        // sits in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Zero dim leaves the screen behind unchanged. Any darkening comes from the content view.
        window.setDimAmount(0);
    }

    /**
     * Dismisses the dialog when there is one showing.
     */
    public static void dismissDialog(AdDialog dialog) {
        // A null or already hidden dialog is skipped, so repeated calls are harmless.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
