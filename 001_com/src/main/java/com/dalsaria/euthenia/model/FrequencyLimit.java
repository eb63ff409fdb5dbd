/*
 * Frequency limits and counters for one ad within one scope, with fields matching the freq_control
 * table. That table's key is adId plus scopePackageName. setFreqScope and refreshScopePackageName
 * derive that key string from freqScope through FreqScopes, so rows for one ad under different
 * scopes stay separate.
 */
package com.dalsaria.euthenia.model;

import java.io.Serializable;

import com.dalsaria.euthenia.database.FreqScopes;

public final class FrequencyLimit implements Serializable {

    public Long adId;

    public String scopePackageName;

    public Integer freqScope;

    public Integer dailyFreq;

    public Integer totalFreq;

    public Integer dailyFreqCount;

    public Integer totalFreqCount;

    public Long dailyFreqTime;

    public final void setFreqScope(Integer freqScope) {
        this.freqScope = freqScope;
        refreshScopePackageName();
    }

    public final void refreshScopePackageName() {
        scopePackageName = FreqScopes.toScopeName(freqScope);
    }

    /**
     * Gives 0 when no time is set, so callers can use it as a primitive long without a null check.
     */
    public final long getDailyFreqTime() {
        if (dailyFreqTime == null) {
            return 0;
        } else {
            return dailyFreqTime;
        }
    }

    @Override
    public final String toString() {
        return "FreqControl{" +
                ", adId=" + adId +
                ", scopePackageName='" + scopePackageName + '\'' +
                ", freqScope=" + freqScope +
                ", dailyFreq=" + dailyFreq +
                ", totalFreq=" + totalFreq +
                ", dailyFreqCount=" + dailyFreqCount +
                ", totalFreqCount=" + totalFreqCount +
                ", dailyFreqTime=" + dailyFreqTime +
                '}';
    }

}
