/*
 * Lets callers implement two methods instead of Retrofit's pair. onFail's Object is either a
 * Response or a Throwable, so an implementation must check which before using it.
 */
package com.pelnemex.lifehelper.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback split into success and failure. A successful HTTP reply with a body goes to
 * onSucess; any other reply (the Response itself) or a transport failure (the Throwable) goes to
 * onFail. Retrofit on Android calls both on the main thread.
 */
public abstract class Ku6NetWorkCallBack<T> implements Callback<T> {

    public abstract void onSucess(Call<T> call, T result);

    public abstract void onFail(Call<T> call, Object error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A successful status whose body is null, such as 204 No Content, also counts as a
        // failure.
        if (response.isSuccessful() && response.body() != null) {
            onSucess(call, response.body());
        } else {
            onFail(call, response);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFail(call, t);
    }
}
