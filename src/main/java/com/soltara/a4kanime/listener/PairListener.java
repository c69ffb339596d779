/*
 * Callback receiving a url and title string pair; PairCallbackHolder stores one.
 */
package com.soltara.a4kanime.listener;

public interface PairListener {
    void onPair(String url, String title);
}
