/*
 * Builds the backend URLs the app calls and holds a shared token and language. Each static builder
 * appends a fixed path, and sometimes a numeric id, to getApiDomain(). The domain is therefore
 * read again on every call, so a changed system property affects every URL built afterwards. The
 * token and language live on one lazily created instance reached through getInstance, and the
 * static builders never read them.
 */
package com.talmedor.notbag.network;

public class ApiManager {

    private static ApiManager sApiManager;
    private static final String API_DOMAIN = "https://api.example";
    private static final String INSTAGRAM_API_DOMAIN = "https://api.instagram.com";

    private String mToken;
    private String mLanguage;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller sees one token and one language value.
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

    /**
     * The one backend address every call goes through; the system property notbag.api points it
     * elsewhere without a code change.
     */
    public static String getApiDomain() {
        return System.getProperty("notbag.api", API_DOMAIN);
    }

    /**
     * Instagram's API address; the system property notbag.instagram.api points it elsewhere.
     */
    public static String getInstagramApiDomain() {
        return System.getProperty("notbag.instagram.api", INSTAGRAM_API_DOMAIN);
    }

    public static String getAdvertisement(){
        return getApiDomain() + "/advertisement/";
    }

    public static String postBagDesign(){
        return getApiDomain() + "/bag/design/";
    }

    public static String postOrder(){
        return getApiDomain() + "/order/";
    }

    public static String getAddressList() {
        return getApiDomain() + "/user/address/";
    }

    public static String postAddress(){
        // Returns the same URL as getAddressList; only the method name tells the two uses apart.
        return getApiDomain() + "/user/address/";
    }

    public static String getBagList() {
        return getApiDomain() + "/bag";
    }

    public static String getBag(int bagId) {
        // Appends the id with no trailing slash, so bagId 42 gives the domain followed by
        // "/bag/42".
        return getApiDomain() + "/bag/" + bagId;
    }

    public static String getBagDesignList() {
        return getApiDomain() + "/bag/design/";
    }

    public static String getFeaturedItems() {
        return getApiDomain() + "/featured_items";
    }

    public static String getCart() {
        return getApiDomain() + "/cart";
    }

    public static String updateCart() {
        // Same URL as getCart; likewise updateCartItemQuantity and deleteCartItem below share
        // "/cart/{id}".
        return getApiDomain() + "/cart";
    }

    public static String updateCartItemQuantity(int cartItemId) {
        return getApiDomain() + "/cart/" + cartItemId;
    }

    public static String deleteCartItem(int cartItemId) {
        return getApiDomain() + "/cart/" + cartItemId;
    }

    public static String getWishList() {
        return getApiDomain() + "/wishlist";
    }

    public static String deleteWishList(int wishListItemId) {
        return getApiDomain() + "/wish/" + wishListItemId;
    }

    public static String postWishListMoveToCart(int wishListItemId) {
        // For wishListItemId 7 this yields the domain plus "/wishlist/7/move".
        return getApiDomain() + "/wishlist/" + wishListItemId + "/move";
    }

    public static String postUserRegister() {
        return getApiDomain() + "/user/register";
    }

    public static String postUserSnsLogin() {
        return getApiDomain() + "/user/sns_login";
    }
}
