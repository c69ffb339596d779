/*
 * Callback receiving a list of Wallpaper objects; ListCallbackHolder stores one.
 */
package com.soltara.a4kanime.listener;

import java.util.List;

import com.soltara.a4kanime.model.Wallpaper;

public interface ListListener {
    void onListLoaded(List<Wallpaper> list);
}
