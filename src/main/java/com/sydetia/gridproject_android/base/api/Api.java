/*
 * Builds one Retrofit ApiService per host type and caches it in a static map, so repeated
 * getDefault calls for the same host share a single OkHttp client. Each client's interceptor
 * stamps the token, channel and device number headers onto every request.
 */
package com.sydetia.gridproject_android.base.api;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class Api {
    public static Map<Integer, Api> sRetrofitManager = new HashMap<>();

    private final ApiService service;

    public Api(int hostType) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // HeaderConfig is read each time a request passes through, so a token changed
                    // after the client was built still reaches later requests; header() replaces
                    // any same-named header the call already set.
                    Request.Builder builder = chain.request().newBuilder();
                    addHeader(builder, "token", HeaderConfig.token);
                    addHeader(builder, "channel", HeaderConfig.channel);
                    addHeader(builder, "deviceNo", HeaderConfig.getDeviceNo());
                    return chain.proceed(builder.build());
                })
                .build();
        // No converter factory is added, so responses stay raw ResponseBody and @Body parameters
        // must be RequestBody; RxJava2CallAdapterFactory.create() runs each call on whichever
        // thread subscribes.
        service = new Retrofit.Builder()
                .client(client)
                .baseUrl(getHost(hostType))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    private static void addHeader(Request.Builder builder, String name, String value) {
        // A null value leaves the header out rather than sending an empty one.
        if (value != null) {
            builder.header(name, value);
        }
    }

    private static String getHost(int hostType) {
        switch (hostType) {
            case HostType.TYPE_BAIDU:
                return ApiConstants.BAIDU_HOST;
            case HostType.TYPE_ID_CARD:
                return "https://" + ApiConstants.ID_CARD_HOST;
            default:
                // Any host type other than the two named ones falls back to
                // ApiConstants.getNetConfig().
                return ApiConstants.getNetConfig();
        }
    }

    /**
     * synchronized keeps two threads from both building an Api for the same host type; the cached
     * instance is then reused, as the map is never cleared here.
     */
    public static synchronized ApiService getDefault(int hostType) {
        Api api = sRetrofitManager.get(hostType);
        if (api == null) {
            api = new Api(hostType);
            sRetrofitManager.put(hostType, api);
        }
        return api.service;
    }
}
