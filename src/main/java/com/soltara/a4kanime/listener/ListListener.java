package com.soltara.a4kanime.listener;

import java.util.List;

import com.soltara.a4kanime.model.ImageItem2;

/**
 * Delivers a loaded list of images.
 */
public interface ListListener {
    void onListLoaded(List<ImageItem2> list);
}
