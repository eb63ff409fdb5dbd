/*
 * Tracks one ad showing through its lifecycle. Each mark method sets the current status and stamps
 * that stage's time from SystemClock.elapsedRealtime. A later mark overwrites the status, so only
 * the latest state is kept, while every earlier stamp stays set. The status codes are consecutive
 * and ordered, so the phase checks compare against the display code. getSecondsSinceDisplay
 * measures from the display stamp to the stamp of the current ending state.
 */
package com.dalsaria.euthenia.adrecord;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.UUID;

public class AdDisplayRecord implements Serializable {

    public static final String TAG = AdDisplayRecord.class.getSimpleName();

    /**
     * The codes rise by one in lifecycle order, and isPreDisplay, isDisplayPhase and isPostDisplay
     * compare against STATUS_DISPLAY, so a new state must be numbered on the correct side of it;
     * STATUS_FAILED sits above it and therefore counts as post-display.
     */
    private static final int STATUS_INITIALIZE = 13088;
    private static final int STATUS_FETCH = 13089;
    private static final int STATUS_CONVERT = 13090;
    private static final int STATUS_DISPLAY = 13091;
    private static final int STATUS_FAILED = 13092;
    private static final int STATUS_FINISH = 13093;
    private static final int STATUS_CLOSED = 13094;
    private static final int STATUS_TERMINATED = 13095;
    private static final int STATUS_SKIPPED = 13096;
    private static final int STATUS_TRIGGERED = 13097;

    private String uuid;
    /**
     * A new record starts in the initialize state, although initializeTm stays null until
     * markInitialized is called.
     */
    private int status = STATUS_INITIALIZE;
    /**
     * Stamps are milliseconds since boot, so they can be subtracted from each other but are not
     * wall-clock times; each stays null until its mark method runs.
     */
    private Long initializeTm;
    private Long fetchTm;
    private Long convertTm;
    private Long displayTm;
    private Long failedTm;
    private Long finishTm;
    private Long closedTm;
    private Long terminatedTm;
    private Long skippedTm;
    private Long triggeredTm;

    public int getStatus() {
        return status;
    }

    /**
     * Sets the raw code without stamping any time, so a later getSecondsSinceDisplay may read a
     * null stamp and return 0.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Each record gets a random UUID string, exposed by getUuid and printed by toString.
     */
    public AdDisplayRecord() {
        uuid = UUID.randomUUID().toString();
    }

    public void markInitialized() {
        status = STATUS_INITIALIZE;
        initializeTm = SystemClock.elapsedRealtime();
    }

    public void markFetched() {
        status = STATUS_FETCH;
        fetchTm = SystemClock.elapsedRealtime();
    }

    public void markConverted() {
        status = STATUS_CONVERT;
        convertTm = SystemClock.elapsedRealtime();
    }

    public void markDisplayed() {
        status = STATUS_DISPLAY;
        displayTm = SystemClock.elapsedRealtime();
    }

    public void markFailed() {
        status = STATUS_FAILED;
        failedTm = SystemClock.elapsedRealtime();
    }

    public void markFinished() {
        status = STATUS_FINISH;
        finishTm = SystemClock.elapsedRealtime();
    }

    public void markClosed() {
        status = STATUS_CLOSED;
        closedTm = SystemClock.elapsedRealtime();
    }

    public void markTerminated() {
        status = STATUS_TERMINATED;
        terminatedTm = SystemClock.elapsedRealtime();
    }

    public void markSkipped() {
        status = STATUS_SKIPPED;
        skippedTm = SystemClock.elapsedRealtime();
    }

    public void markTriggered() {
        status = STATUS_TRIGGERED;
        triggeredTm = SystemClock.elapsedRealtime();
    }

    public boolean isInitialized() {
        return STATUS_INITIALIZE == status;
    }

    public boolean isFetched() {
        return STATUS_FETCH == status;
    }

    public boolean isConverted() {
        return STATUS_CONVERT == status;
    }

    public boolean isDisplayed() {
        return STATUS_DISPLAY == status;
    }

    public boolean isFailed() {
        return STATUS_FAILED == status;
    }

    public boolean isFinished() {
        return STATUS_FINISH == status;
    }

    public boolean isClosed() {
        return STATUS_CLOSED == status;
    }

    public boolean isTerminated() {
        return STATUS_TERMINATED == status;
    }

    public boolean isSkipped() {
        return STATUS_SKIPPED == status;
    }

    public boolean isTriggered() {
        return STATUS_TRIGGERED == status;
    }

    public boolean isDisplayPhase() {
        return this.status <= STATUS_DISPLAY;
    }

    public boolean isPostDisplay() {
        return this.status > STATUS_DISPLAY;
    }

    public boolean isPreDisplay() {
        return this.status < STATUS_DISPLAY;
    }

    /**
     * Picks the stamp of the current ending state, or displayTm itself for any other status
     * (giving 0), and returns whole seconds since display. Example: displayTm 10000 and closedTm
     * 14500 in the closed state give 4500 ms, so 4; a gap of 250 s is above 200 and returns 5.
     * Unboxing a null stamp throws, and the catch turns that into 0.
     */
    public int getSecondsSinceDisplay() {
        try {
            long stopTime = 0;

            switch (this.status) {
                case STATUS_FINISH:
                    stopTime = finishTm;
                    break;
                case STATUS_CLOSED:
                    stopTime = closedTm;
                    break;
                case STATUS_TERMINATED:
                    stopTime = terminatedTm;
                    break;
                case STATUS_SKIPPED:
                    stopTime = skippedTm;
                    break;
                case STATUS_TRIGGERED:
                    stopTime = triggeredTm;
                    break;
                default:
                    stopTime = displayTm;
            }

            long difference = stopTime - displayTm;
            // Integer division truncates, so 999 ms counts as 0 seconds.
            int seconds = (int) (difference / 1000);
            return seconds > 200 ? 5 : seconds;
        } catch (Throwable t) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "AdDisplay{" +
                "uuid='" + uuid + '\'' +
                ", status=" + status +
                ", initializeTm=" + initializeTm +
                ", fetchTm=" + fetchTm +
                ", convertTm=" + convertTm +
                ", displayTm=" + displayTm +
                ", failedTm=" + failedTm +
                ", finishTm=" + finishTm +
                ", closedTm=" + closedTm +
                ", terminatedTm=" + terminatedTm +
                ", skippedTm=" + skippedTm +
                ", triggeredTm=" + triggeredTm +
                '}';
    }

    public String getUuid() {
        return uuid;
    }

    public Long getInitializeTm() {
        return initializeTm;
    }

    public Long getFetchTm() {
        return fetchTm;
    }

    public Long getConvertTm() {
        return convertTm;
    }

    public Long getDisplayTm() {
        return displayTm;
    }

    public Long getFailedTm() {
        return failedTm;
    }

    public Long getFinishTm() {
        return finishTm;
    }

    public Long getClosedTm() {
        return closedTm;
    }

    public Long getTerminatedTm() {
        return terminatedTm;
    }

    public Long getSkippedTm() {
        return skippedTm;
    }

    public Long getTriggeredTm() {
        return triggeredTm;
    }
}
