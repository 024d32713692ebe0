/*
 * Marks an ApiResponse as coming from an ApiClient service. LiveDataCallAdapterFactory picks it
 * when the declared wrapper is Resource.
 */
package app.network;

import app.core.toolkit.network.ApiResponse;

import retrofit2.Response;

/**
 * The ApiResponse of services made by ApiClient.
 */
public class Resource<T> extends ApiResponse<T> {

    /**
     * Built for every response Retrofit receives and for every failure, with no extra state of its
     * own.
     */
    public Resource(Response<T> response) {
        super(response);
    }

    public Resource(Throwable error) {
        super(error);
    }
}
