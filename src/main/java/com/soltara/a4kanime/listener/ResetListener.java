/*
 * One-method callback that takes no arguments and returns nothing.
 */
package com.soltara.a4kanime.listener;

public interface ResetListener {
    void onReset();
}
