/*
 * A placement record tying an ad to the app that requested it and to a frequency scope. Its fields
 * match the ad_placement table, plus the linked ad, its monitors and its frequency limit.
 * scopePackageName is derived from freqScope through FreqScopes, and both setter methods keep the
 * two in step.
 */
package com.dalsaria.euthenia.model;

import java.io.Serializable;
import java.util.List;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.database.FreqScopes;

public final class AdShowRecord implements Serializable {

    public Long placementId;

    public String fromPackageName;

    public Long adId;

    public Integer freqScope;

    public String scopePackageName;

    public Long pTime;

    public Long timeStamp;

    public List<ClickTrack> monitors;

    public AdInfo advertisement;

    public FrequencyLimit freqControl;

    public String adKey;

    /**
     * Assigning the public freqScope directly leaves scopePackageName stale; use this setter, or
     * call refreshScopePackageName afterwards.
     */
    public final void setFreqScope(Integer freqScope) {
        this.freqScope = freqScope;
        scopePackageName = FreqScopes.toScopeName(freqScope);
    }

    /**
     * Throws ProviderException instead of returning null, so callers need no null check.
     */
    public final AdInfo getAdvertisement() {
        if (advertisement == null) {
            throw new ProviderException("advertisement is null");
        }
        return advertisement;
    }

    /**
     * Needed after freqScope was filled in without the setter. For scope 1 it reads the current
     * host package name at call time.
     */
    public final void refreshScopePackageName() {
        scopePackageName = FreqScopes.toScopeName(freqScope);
    }

    @Override
    public final String toString() {
        return "AdPlacement{" +
                ", placementId=" + placementId +
                ", fromPackageName='" + fromPackageName + '\'' +
                ", adId=" + adId +
                ", freqScope=" + freqScope +
                ", scopePackageName='" + scopePackageName + '\'' +
                ", pTime=" + pTime +
                ", monitors=" + monitors +
                ", advertisement=" + advertisement +
                ", freqControl=" + freqControl +
                ", adkey=" + adKey +
                '}';
    }

}
