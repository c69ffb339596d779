package com.soltara.a4kanime.model;

import java.util.List;

/**
 * A page of wallpapers and the total the server holds for the request.
 */
public class ImageResponse {
    public List<Wallpaper> images;
    /**
     * The total for the whole request, so it can exceed images.size() on any one page of
     * PAGE_SIZE.
     */
    public int total;
}
