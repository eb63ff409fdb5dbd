package com.dalsaria.euthenia.core.ad.config.loader;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.b.b.a.pool.ResultCallback;
import com.dalsaria.euthenia.model.AdShowRecord;

/**
 * The ad loader a container asks for the record of its position, and tells once the ad was shown.
 */
public interface AdConfig {

    /**
     * Delivers the record to show, null when there is none.
     */
    void load(AdPosition position, ResultCallback<AdShowRecord> callback);

    void release(AdPosition position);

    /**
     * Reports a shown ad. The request is a raw type, so a model of any type can be passed.
     */
    void show(Request ad, boolean triggered);
}
