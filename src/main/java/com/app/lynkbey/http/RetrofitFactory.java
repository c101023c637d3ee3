/*
 * Builds one shared Retrofit client on first use, pointed at PublicConstants.BASE_URL with Gson
 * JSON conversion and RxJava 2 call adaptation, and hands out service implementations such as Api
 * and UserApi. apply runs a request on the IO scheduler and delivers its results on the Android
 * main thread.
 */
package com.app.lynkbey.http;

import com.app.lynkbey.constant.PublicConstants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    private static Retrofit retrofit;

    public static synchronized <T> T getService(Class<T> service) {
        // BASE_URL is read only when the client is first built, so later changes do not reach it.
        // synchronized keeps two threads from each building a client.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(PublicConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    public static <T> Observable<T> apply(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
