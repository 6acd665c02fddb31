package com.talmedor.notbag.network;

/**
 * Process-wide holder for the auth token and language, plus static builders for endpoint URLs
 * under one domain.
 */
public class ApiManager {

    private static ApiManager sApiManager;
    private static final String API_DOMAIN = "https://api.example";

    private String mToken;
    private String mLanguage;

    /**
     * Creates the instance lazily on first call; there is no locking, so first use belongs on one
     * thread.
     */
    public static ApiManager getInstance(){
        if (sApiManager == null) sApiManager = new ApiManager();
        return sApiManager;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public static String getAdvertisement(){
        return API_DOMAIN + "/advertisement/";
    }

    public static String postBagDesign(){
        return API_DOMAIN + "/bag/design/";
    }

    public static String postOrder(){
        return API_DOMAIN + "/order/";
    }

    /**
     * Lists and posting share one path; callers choose the HTTP method.
     */
    public static String getAddressList() {
        return API_DOMAIN + "/user/address/";
    }

    public static String postAddress(){
        return API_DOMAIN + "/user/address/";
    }
}
