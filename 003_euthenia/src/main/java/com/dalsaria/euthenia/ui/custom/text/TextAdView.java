/*
 * Binder that shows a TextAd in a plain TextView: createView delegates to createTextView, onBind
 * casts the view and holder and copies the holder's text into the view, and onUnbind hands the
 * view to the onTextReady hook.
 */
package com.dalsaria.euthenia.ui.custom.text;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dalsaria.euthenia.adrecord.binding.AdViewBinder;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;

public class TextAdView extends AdViewBinder {

    @Nullable
    public TextView createTextView(@NonNull Context context) {
        TextView text = new TextView(context);
        return text;
    }

    @Override
    public void onUnbind(View v) throws Throwable {
        // The casts here and in onBind assume the view came from createView, which always
        // returns a TextView.
        onTextReady((TextView) v);
    }

    /**
     * Empty by default; a subclass can override it to act on the TextView when it is unbound.
     */
    public void onTextReady(TextView v) throws Throwable {
    }

    @Override
    protected boolean onBind(View view, AdHolder ad) throws Throwable {
        return bindText((TextView) view, (TextAd) ad);
    }

    protected boolean bindText(TextView text, TextAd ad) throws Throwable {
        text.setText(ad.getText());
        // Returning true marks the binding as done; this path has no failure result.
        return true;
    }

    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        return createTextView(context);
    }
}
