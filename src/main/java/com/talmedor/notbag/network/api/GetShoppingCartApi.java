/*
 * Fetches the shopping cart contents and passes them to a Listener. Request builds the fixed cart
 * URL and registers Volley callbacks. On success the JSON becomes a Response, whose cart items are
 * parsed by ShoppingCartItem from the "cart" array. On failure it becomes an ApiErrorResponse, and
 * either way mResponseMiddleware is notified before the listener.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;
import com.talmedor.notbag.wishcart.ShoppingCartItem;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetShoppingCartApi extends NotBagApi
{
    private static String makeApiUrl()
    {
        // Only the domain is substituted, giving "<domain>/cart", so no Locale is needed.
        return String.format("%s/cart",ApiManager.getApiDomain());
    }

    public static final class Request extends ApiGetRequest
    {
        public Request(final Listener listener)
        {
            super(makeApiUrl(), new com.android.volley.Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    final Response apiResponse = new Response(response);
                    // The middleware sees each parsed cart response before the caller's listener
                    // does.
                    mResponseMiddleware.onSuccessReceived(apiResponse);
                    listener.onSuccess(apiResponse);
                }
            },new com.android.volley.Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError volleyError)
                {
                    // The JSON body is extracted from the Volley error, so the error path gives
                    // the same ApiErrorResponse type as the other APIs here.
                    JSONObject jsonObject = ApiErrorResponse.extractJsonObjectFromErrorResponse(volleyError);
                    final ApiErrorResponse apiResponse = new ApiErrorResponse(jsonObject);
                    mResponseMiddleware.onErrorReceived(apiResponse);
                    listener.onError(apiResponse);
                }
            });
        }
    }

    public static final class Response extends ApiResponse
    {
        private static final String KEY_CART="cart";

        /**
         * This initial empty list is replaced in the constructor, so getShoppingCart returns what
         * ShoppingCartItem.optArrayListFromJson produced.
         */
        private ArrayList<ShoppingCartItem> mShoppingCart=new ArrayList<>();

        public Response(JSONObject jsonObject)
        {
            super(jsonObject);

            // The items are read from the "cart" array of the top-level response object.
            this.mShoppingCart=ShoppingCartItem.optArrayListFromJson(jsonObject,KEY_CART);
        }

        public ArrayList<ShoppingCartItem> getShoppingCart(){return this.mShoppingCart;}
    }

    public interface Listener
    {
        void onSuccess(Response response);
        void onError(ApiErrorResponse response);
    }
}
