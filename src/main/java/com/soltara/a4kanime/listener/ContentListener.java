/*
 * Callback that CategoryFragment's retry click invokes through RefreshHolder.
 */
package com.soltara.a4kanime.listener;

public interface ContentListener {
    void onContentReady();
}
