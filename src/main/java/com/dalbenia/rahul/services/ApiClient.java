/*
 * Retrofit clients for the school server, whose address is the api_base_url setting. Callbacks
 * run on the main thread, where the screens that enqueue the calls update their views.
 */
package com.dalbenia.rahul.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalbenia.rahul.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static Retrofit getClient(Context context) {
        return build(context, new OkHttpClient());
    }

    /**
     * The login call's client: every request names the app's package in a fixed header.
     */
    public static Retrofit getClientWithStaticHeader(Context context) {
        final String packageName = context.getPackageName();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("X-App-Package", packageName).build()))
                .build();
        return build(context, client);
    }

    public static Retrofit build(Context context, OkHttpClient client) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .client(client)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
