/*
 * Serves as a Retrofit Converter.Factory that turns any response body into a value by calling
 * parse.
 */
package app.network.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads every response body of a Retrofit service; an IOException makes the call fail.
 */
public abstract class ResponseParser<T> extends Converter.Factory {

    /**
     * Runs on Retrofit's thread for each body. A thrown IOException turns the call into a failure.
     */
    public abstract T parse(ResponseBody body) throws IOException;

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returns the same parse for every type and annotation, so one parser reads all bodies of
        // its service.
        return this::parse;
    }
}
