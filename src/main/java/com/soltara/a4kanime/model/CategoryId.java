package com.soltara.a4kanime.model;

/**
 * A category's id and name, as listed by the server.
 */
public class CategoryId {
    public int id;
    public String name;

    /**
     * CategoryFragment compares the name and the id together to find the Anime category.
     */
    public CategoryId(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
