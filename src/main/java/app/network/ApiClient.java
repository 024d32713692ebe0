/*
 * Holds one shared ApiClient. request pairs a ResponseParser with a base URL and, on create,
 * builds a Retrofit service through HttpClient.getClient.
 */
package app.network;

import app.core.toolkit.network.HttpClient;
import app.network.converter.ResponseParser;

/**
 * Creates services whose answers a ResponseParser reads:
 * request(parser).baseUrl(url).create(service).
 */
public class ApiClient {

    public static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public Request request(ResponseParser<?> parser) {
        return new Request(parser);
    }

    public static class Request {

        public final ResponseParser<?> parser;
        /**
         * Read only when create runs, so it must be set before create.
         */
        public String baseUrl;

        public Request(ResponseParser<?> parser) {
            this.parser = parser;
        }

        public Request baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * LiveData methods of the service deliver a Resource.
         */
        public <T> T create(Class<T> service) {
            // The baseUrl and parser values are passed at this moment, so a later baseUrl call
            // does not change a service already created.
            return HttpClient.getClient(baseUrl, parser).create(service);
        }
    }
}
