/*
 * Callback with one no-argument method, stored in ActionHolder's listener field.
 */
package com.soltara.a4kanime.listener;

public interface EmptyListener {
    void onEmpty();
}
