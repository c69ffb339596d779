package com.soltara.a4kanime.api;

import com.soltara.a4kanime.model.CategoryListResponse;
import com.soltara.a4kanime.model.ImageResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Requests of the wallpaper web service. Paths are relative to Constants.API_URL.
 */
public interface ApiService {
    /**
     * The paths have no leading slash, so they are appended to the base URL's path instead of
     * replacing it.
     */
    @GET("categories")
    Call<CategoryListResponse> getCategories();

    /**
     * The first page of a category.
     */
    @GET("categories/{id}/wallpapers")
    Call<ImageResponse> getCategoryImages(@Path("id") int categoryId);

    /**
     * One page of a category, starting at the given index.
     */
    @GET("categories/{id}/wallpapers")
    Call<ImageResponse> getImages(@Path("id") int categoryId, @Query("start") int start);

    /**
     * Retrofit URL-encodes the query text, and limit caps how many results come back.
     */
    @GET("search")
    Call<ImageResponse> searchImages(@Query("q") String query, @Query("limit") int limit);

    /**
     * The wallpaper at the given size, or no images when the wallpaper does not have that size.
     * The id is a query too, because Retrofit takes no @Path after a @Query.
     */
    @GET("wallpapers/size")
    Call<ImageResponse> getImagesBySize(@Query("width") int width, @Query("height") int height,
                                        @Query("id") int wallpaperId);
}
