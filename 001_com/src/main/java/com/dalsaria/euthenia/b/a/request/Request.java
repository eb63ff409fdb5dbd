/*
 * Wraps a record payload with a public state code, starting at -1, and an AdDisplayRecord handler
 * that the constructor leaves null.
 */
package com.dalsaria.euthenia.b.a.request;

import android.support.annotation.NonNull;

import com.dalsaria.euthenia.adrecord.AdDisplayRecord;
import com.dalsaria.euthenia.model.AdShowRecord;

import java.io.Serializable;

public class Request<T extends AdShowRecord> implements Serializable {
    public int state = -1;
    public AdDisplayRecord handler;
    public T payload;

    public Request(@NonNull T payload) {
        this.payload = payload;
    }
}
