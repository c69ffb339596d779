/*
 * No-argument callback type that CallbackHolder stores.
 */
package com.soltara.a4kanime.listener;

public interface VoidCallback {
    void onEvent();
}
