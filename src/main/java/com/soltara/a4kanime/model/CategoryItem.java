package com.soltara.a4kanime.model;

import java.util.List;

/**
 * A category with its first page of wallpapers and the total the server holds for it.
 */
public class CategoryItem {
    public String name;
    public int id;
    public List<Wallpaper> wallpapers;
    public int total;
    /**
     * The constructor does not set this, so it stays 0 until it is assigned.
     */
    public int position;

    public CategoryItem(String name, int id, List<Wallpaper> wallpapers, int total) {
        this.name = name;
        this.id = id;
        this.wallpapers = wallpapers;
        this.total = total;
    }
}
