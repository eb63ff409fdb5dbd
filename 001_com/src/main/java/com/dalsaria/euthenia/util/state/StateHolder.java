/*
 * Keeps a process-wide static State, starting as DefaultState, and an initialized flag that
 * markInitialized sets to true.
 */
package com.dalsaria.euthenia.util.state;

public final class StateHolder {

    /**
     * 状态持有器是否已经初始化
     */
    private static boolean initialized = false;

    private static State state = new DefaultState();

    public static void markInitialized() {
        initialized = true;
    }

}
