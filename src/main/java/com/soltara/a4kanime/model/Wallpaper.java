package com.soltara.a4kanime.model;

/**
 * One wallpaper as the server sends it: its id and the links to its image, original and
 * thumbnail.
 */
public class Wallpaper {
    /**
     * Tests compare lists by these ids, in server order.
     */
    public int id;
    /**
     * Can be null: a body holding only an id, as in {"id":7}, still converts.
     */
    public Links links;

    /**
     * The three renditions of a wallpaper.
     */
    public static class Links {
        public Link image;
        public Link original;
        public Link thumbnail;
    }

    /**
     * Where one rendition is fetched from and how large it is.
     */
    public static class Link {
        public String url;
        public Dimension dimension;
    }

    /**
     * Width and height in pixels.
     */
    public static class Dimension {
        public int width;
        public int height;
    }
}
