/*
 * Callback that CategoryFragment implements and registers in RetryHolder to re-check connectivity.
 */
package com.soltara.a4kanime.listener;

public interface RetryListener {
    void onEmptyHook();
}
