/*
 * Fetches the address list from the API's user address endpoint and hands it to a caller-supplied
 * Listener. Request builds the URL from ApiManager's domain. Its two Volley callbacks turn the raw
 * JSON into either a Response, whose addresses are parsed by Address, or an ApiErrorResponse. On
 * both paths mResponseMiddleware is told before the Listener, so the middleware's handling always
 * runs first.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;
import com.talmedor.notbag.payment.Address;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetAddressListApi extends NotBagApi
{
    /**
     * The constructor is private, so the outer class cannot be created from outside; it only
     * groups the nested Request, Response and Listener types.
     */
    private GetAddressListApi(){}

    private static String makeApiUrl()
    {
        return String.format("%s/user/address", ApiManager.getApiDomain());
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
                    // The JSON is wrapped once, and that same Response object goes to the
                    // middleware and then to the listener.
                    final Response apiResponse = new Response(response);
                    mResponseMiddleware.onSuccessReceived(apiResponse);
                    listener.onSuccess(apiResponse);
                }
            },new com.android.volley.Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError volleyError)
                {
                    // The JSON body is pulled out of the Volley error, so failures reach the
                    // middleware and listener as an ApiErrorResponse rather than a raw
                    // VolleyError.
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
        private static final String KEY_ADDRESSES="addresses";

        /**
         * The constructor replaces this empty list, so getAddresses returns whatever
         * Address.optArrayListFromJson produced for the "addresses" key.
         */
        private ArrayList<Address> mAddresses=new ArrayList<>();

        public Response(JSONObject jsonObject)
        {
            super(jsonObject);
            this.mAddresses=Address.optArrayListFromJson(jsonObject,KEY_ADDRESSES);
        }

        public ArrayList<Address> getAddresses(){return this.mAddresses;}
    }

    public interface Listener
    {
        void onSuccess(Response response);
        void onError(ApiErrorResponse response);
    }
}
