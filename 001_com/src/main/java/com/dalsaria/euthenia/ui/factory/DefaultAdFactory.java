package com.dalsaria.euthenia.ui.factory;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.core.ad.config.loader.AdConfig;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.model.AdInfo;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.provider.ad.model.AdMediaType;

/**
 * 广告加载器工厂
 */
public class DefaultAdFactory extends TypedAdFactory<Request<AdShowRecord>> {

    public DefaultAdFactory(@NonNull Context context, @NonNull AdPosition adRequest, @NonNull AdConfig loader) {
        super(context, adRequest, loader);
    }

    @Override
    protected final int resolveType(@NonNull AdShowRecord adShowRecord) {
        // A record with no type falls back to the UNKNOWN code, so lookup fails with an
        // ProviderException unless that code is registered.
        AdInfo info = adShowRecord.getAdvertisement();
        return info.adType == null ? AdMediaType.UNKNOWN.getCode() : info.adType;
    }
}
