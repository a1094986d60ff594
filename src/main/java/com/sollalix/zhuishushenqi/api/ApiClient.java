package com.sollalix.zhuishushenqi.api;

/**
 * The one API client. It is the ApiService itself, reached as getInstance(), getApi(),
 * getService() or getApiService().
 */
public class ApiClient extends ApiService {
    private static ApiClient instance;

    public static synchronized void init() {
        if (instance == null)
            instance = new ApiClient();
    }

    public static void ensureInitialized() {
        init();
    }

    public static ApiClient getInstance() {
        init();
        return instance;
    }

    public static ApiService getApi() {
        return getInstance();
    }

    public static ApiService getService() {
        return getInstance();
    }

    public static ApiService getApiService() {
        return getInstance();
    }
}
