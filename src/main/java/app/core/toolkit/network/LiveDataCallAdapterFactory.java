/*
 * Turns Retrofit service methods that return LiveData<ApiResponse<T>> or LiveData<Resource<T>>
 * into lazy LiveData. Retrofit calls get once per method's return type. The adapter made there
 * reports T to the body converters, and adapt wraps each Call in a LiveData. That LiveData
 * enqueues the call on its first onActive and posts the response or failure, wrapped in the
 * matching class, exactly once.
 */
package app.core.toolkit.network;

import android.arch.lifecycle.LiveData;

import app.network.Resource;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapts Retrofit methods returning LiveData of ApiResponse (or of Resource): the call starts when
 * the LiveData gets its first observer, and its outcome is posted once.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the method, so Retrofit tries
        // its other call adapter factories.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        // For LiveData<Resource<List<X>>> the wrapper is Resource<List<X>>; resource then becomes
        // true and bodyType is List<X>.
        Type wrapper = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (!(wrapper instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData must hold ApiResponse<T> or Resource<T>");
        }
        // Any parameterized wrapper other than Resource is treated as ApiResponse.
        boolean resource = getRawType(wrapper) == Resource.class;
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) wrapper);
        return new CallAdapter<Object, LiveData<ApiResponse<Object>>>() {
            @Override
            public Type responseType() {
                // Retrofit picks the body converter for this type, so the converter produces T and
                // not the wrapper.
                return bodyType;
            }

            @Override
            public LiveData<ApiResponse<Object>> adapt(Call<Object> call) {
                return new LiveData<ApiResponse<Object>>() {
                    // One flag per adapted call, so a Call that is enqueued once is never enqueued
                    // again.
                    final AtomicBoolean started = new AtomicBoolean();

                    @Override
                    protected void onActive() {
                        // onActive runs again each time observers come back after all had left.
                        // The compare-and-set lets only the first of those runs send the request,
                        // and later observers get the posted value.
                        if (started.compareAndSet(false, true)) {
                            call.enqueue(new Callback<Object>() {
                                @Override
                                public void onResponse(Call<Object> call, Response<Object> response) {
                                    // postValue works from any thread. A Resource still fits the
                                    // declared ApiResponse type because Resource extends
                                    // ApiResponse.
                                    postValue(resource ? new Resource<>(response) : new ApiResponse<>(response));
                                }

                                @Override
                                public void onFailure(Call<Object> call, Throwable t) {
                                    postValue(resource ? new Resource<>(t) : new ApiResponse<>(t));
                                }
                            });
                        }
                    }
                };
            }
        };
    }
}
