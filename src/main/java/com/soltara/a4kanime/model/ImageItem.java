package com.soltara.a4kanime.model;

/**
 * A wallpaper saved on the device: its title, "w x h" resolution, size in bytes, path and
 * modification time.
 */
public class ImageItem {
    public String title;
    /**
     * Display text such as "48 x 32"; width and height are not kept as numbers.
     */
    public String resolution;
    /**
     * Bytes, as the file length gives them.
     */
    public long size;
    public String path;
    public long lastModified;

    public ImageItem(String title, String resolution, long size, String path, long lastModified) {
        this.title = title;
        this.resolution = resolution;
        this.size = size;
        this.path = path;
        this.lastModified = lastModified;
    }
}
