/*
 * create builds a single Retrofit on first use, with an OkHttp client whose interceptor adds the
 * PHPSESSID cookie, and returns a new proxy for each service interface from it. Request bodies and
 * responses both go through StreamConverterFactory, which accepts every type.
 */
package com.game.sdk.network;

import com.game.sdk.api.Constants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the API proxies on one cached Retrofit. Bodies go through JsonRequestBodyConverter; every
 * response is handed on as an InputStream, which BaseObserver passes to NetworkImpl for decoding.
 */
public class RetroFactory {

    /** Session of the SDK: null until sdkInit succeeds. Sent as a cookie while set. */
    public static String PHPSESSID;

    private static Retrofit retrofit;

    public static synchronized <T> T create(Class<T> service) {
        // Built once under the class lock. Later calls reuse it, so the base URL and the
        // converters cannot change afterwards.
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // PHPSESSID is read on each request, so setting or clearing it takes
                            // effect on the next call without rebuilding the client.
                            if (PHPSESSID != null) {
                                request = request.newBuilder()
                                        .header("Cookie", "PHPSESSID=" + PHPSESSID).build();
                            }
                            return chain.proceed(request);
                        }
                    }).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .client(client)
                    .addConverterFactory(new StreamConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    private static class StreamConverterFactory extends Converter.Factory {

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return new JsonRequestBodyConverter<>();
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    // bytes() reads the whole body into memory and closes it. The stream is
                    // returned for any declared type, so service methods must declare InputStream
                    // or a supertype to avoid a cast failure.
                    return new ByteArrayInputStream(body.bytes());
                }
            };
        }
    }
}
