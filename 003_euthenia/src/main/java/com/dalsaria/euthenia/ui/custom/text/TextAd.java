/*
 * Ad holder that carries a plain text string next to its placement; the text stays null until
 * setText is called, which TextAdProvider does when it creates one.
 */
package com.dalsaria.euthenia.ui.custom.text;

import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;

public class TextAd extends AdHolder<AdPlacement> {

    private String text;

    public TextAd(@NonNull AdPlacement adMedia) {
        super(adMedia);
    }

    public void setText(String text){
        this.text = text;
    }

    public String getText(){
        return text;
    }
}
