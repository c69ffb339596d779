package com.soltara.a4kanime.api;

import android.os.Handler;
import android.os.Looper;

import app.converter.gson.GsonConverterFactory;

import com.soltara.a4kanime.util.Constants;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Lazy, unsynchronized singleton holding the one Retrofit service of the app.
 */
public final class ApiClient {
    private static ApiService service = null;

    /**
     * The first call builds the client and service, and every later call returns that same
     * service. The null check takes no lock.
     */
    public static ApiService getService() {
        if (service == null) {
            // A dedicated dispatcher, so the one-per-host limit applies only to this client's
            // requests.
            Dispatcher dispatcher = new Dispatcher();
            // One request at a time, so responses come back in the order they were asked for.
            // CategoryFragment relies on this to keep its category cards in request order.
            dispatcher.setMaxRequestsPerHost(1);
            OkHttpClient client = new OkHttpClient.Builder().dispatcher(dispatcher).build();
            // Retrofit rejects a base URL without a trailing slash, so Constants.API_URL must end
            // in '/'.
            service = new Retrofit.Builder()
                    .baseUrl(Constants.API_URL)
                    .client(client)
                    // Callbacks run on the main thread, as Retrofit does by itself only on Dalvik.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    private ApiClient() {
    }
}
