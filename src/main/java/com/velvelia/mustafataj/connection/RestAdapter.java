package com.velvelia.mustafataj.connection;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the shop's API. The base URL is the system property
 * "shop.base_url" (read on every call, so a run can point the app at another server), with the
 * product's URL as the default. Callbacks are posted to the main thread, as on a phone.
 */
public class RestAdapter {

    public static final String BASE_URL = "https://cards-store.example/new/api/";

    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Every callback is posted to the main looper, so callbacks may touch views.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static API createAPI() {
        // A new client is built on every call, so a changed shop.base_url applies to the next
        // request. Retrofit requires the base URL to end in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("shop.base_url", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
        return retrofit.create(API.class);
    }
}
