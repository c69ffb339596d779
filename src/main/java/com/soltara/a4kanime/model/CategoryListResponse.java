package com.soltara.a4kanime.model;

import java.util.List;

/**
 * The categories the server offers and how many there are.
 */
public class CategoryListResponse {
    /**
     * The categories in the order the server sends them.
     */
    public List<CategoryId> categories;
    /**
     * Sent separately from the list, so nothing here keeps it equal to categories.size().
     */
    public int total;
}
