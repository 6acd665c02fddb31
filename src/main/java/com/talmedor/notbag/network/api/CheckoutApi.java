/*
 * Checks out selected cart items, optionally with a coupon, by POSTing a form-encoded body to the
 * cart checkout endpoint. Request collects its parameters in an ordered list of key/value pairs
 * rather than the inherited map, so one key can repeat once per cart item. getBody serializes that
 * list when the body is requested. The reply carries the resulting cart, the discount and the
 * total price, and both success and error reach the middleware before the listener.
 */
package com.talmedor.notbag.network.api;

import android.util.Pair;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiPostRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;
import com.talmedor.notbag.wishcart.ShoppingCartItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class CheckoutApi extends NotBagApi {
    private static String makeApiUrl() {
        return String.format("%s/cart/checkout", ApiManager.getApiDomain());
    }

    public interface Listener {
        void onSuccess(Response response);

        void onError(ApiErrorResponse error);
    }

    public static final class Request extends ApiPostRequest {
        /**
         * The trailing brackets mark the key as an array field, and one pair is added for each
         * item.
         */
        private static final String KEY_CART_ITEMS = "cart_items[]";
        private static final String KEY_COUPON_ID = "user_coupon_id";
        /**
         * A list rather than a map is what lets "cart_items[]" appear several times, and insertion
         * order is kept in the body. Adding the same id twice sends it twice, and calling
         * setCouponId twice sends two coupon entries.
         */
        private List<Pair<String, String>> mParamList = new LinkedList<Pair<String, String>>();

        public Request(final Listener listener) {
            super(makeApiUrl(),
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Response response = new Response(jsonObject);
                            mResponseMiddleware.onSuccessReceived(response);
                            listener.onSuccess(response);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            JSONObject jsonObject
                                    = ApiErrorResponse.extractJsonObjectFromErrorResponse(error);
                            ApiErrorResponse response = new ApiErrorResponse(jsonObject);
                            mResponseMiddleware.onErrorReceived(response);
                            listener.onError(response);
                        }
                    }
            );
        }

        public void addCartItem(int id) {
            Pair<String, String> param = new Pair<String, String>(KEY_CART_ITEMS,
                    Integer.toString(id));
            mParamList.add(param);
        }

        /**
         * Only the item's id is sent, and a null item or list fails with a NullPointerException
         * here or in addCartItems.
         */
        public void addCartItem(ShoppingCartItem cartItem) {
            addCartItem(cartItem.getId());
        }

        public void addCartItems(ArrayList<ShoppingCartItem> cart) {
            for (ShoppingCartItem item: cart) {
                addCartItem(item);
            }
        }

        public void setCouponId(int id) {
            Pair<String, String> param = new Pair<String, String>(KEY_COUPON_ID,
                    Integer.toString(id));
            mParamList.add(param);
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // With nothing added, the body falls back to the superclass. A checkout with no items
            // and no coupon therefore sends whatever that body holds, not an empty form.
            if (mParamList != null && mParamList.size() > 0) {
                StringBuilder encodedParams = new StringBuilder();
                final String ENCODING = "UTF-8";
                try {
                    for (Pair<String, String> entry : mParamList) {
                        // Pairs with a null value are left out entirely.
                        if (entry.second != null) {
                            // Keys and values are URL-encoded separately, so the brackets become
                            // %5B%5D. Items 3 and 7 produce
                            // "cart_items%5B%5D=3&cart_items%5B%5D=7&", with each pair followed by
                            // '&'.
                            encodedParams.append(URLEncoder.encode(entry.first, ENCODING));
                            encodedParams.append('=');
                            encodedParams.append(URLEncoder.encode(entry.second, ENCODING));
                            encodedParams.append('&');
                        }
                    }
                    return encodedParams.toString().getBytes(ENCODING);
                } catch (UnsupportedEncodingException uee) {
                    // Java platforms must support UTF-8, so this exception is wrapped as unchecked
                    // rather than declared.
                    throw new RuntimeException("Encoding not supported: " + ENCODING, uee);
                }
            } else {
                return super.getBody();
            }
        }
    }

    public static final class Response extends ApiResponse {
        private static final String KEY_DISCOUNT = "discount";
        private static final String KEY_TOTAL_PRICE = "total_price";
        private static final String KEY_CART = "cart";

        private double mDiscount;
        private double mTotalPrice;
        private ArrayList<ShoppingCartItem> mCart;

        public Response(JSONObject responseJson) {
            super(responseJson);
            mCart = ShoppingCartItem.optArrayListFromJson(responseJson, KEY_CART);
            // optDouble without a default gives NaN when the field is missing or not numeric, so
            // callers should expect NaN here rather than 0.
            mDiscount = responseJson.optDouble(KEY_DISCOUNT);
            mTotalPrice = responseJson.optDouble(KEY_TOTAL_PRICE);
        }

        public ArrayList<ShoppingCartItem> getCart() {
            return mCart;
        }

        public double getDiscount() {
            return mDiscount;
        }

        public double getTotalPrice() {
            return mTotalPrice;
        }
    }
}
