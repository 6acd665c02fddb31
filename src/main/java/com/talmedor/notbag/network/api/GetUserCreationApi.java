/*
 * Loads the user's bag designs with a GET to /user/design and passes them to a Listener. The
 * Request's success callback wraps the reply JSON in a Response, which reads the designs list,
 * then informs the shared middleware and finally the listener. Errors are converted to an
 * ApiErrorResponse and follow the same order, so the middleware's event-bus post comes first.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.bag.BagDesign;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @desc 获取用户设计列表
 * @link GET /user/design
 */
public class GetUserCreationApi extends NotBagApi {

    public interface Listener {
        void onSuccess(Response response);
        void onError(ApiErrorResponse error);
    }

    /**
     * The outer class only groups the nested types and the URL builder, so nothing can create an
     * instance of it.
     */
    private GetUserCreationApi() {}

    public static String makeApiUrl() {
        return String.format("%s/user/design", ApiManager.getApiDomain());
    }

    public static final class Response extends ApiResponse {

        private static final String KEY_DESIGNS = "bag_designs";

        private ArrayList<BagDesign> mBagDesigns;

        public Response(JSONObject jsonObject) {
            super(jsonObject);

            // Designs come from the "bag_designs" key. The field has no initializer, so its value
            // is just what optArrayListFromJson returns.
            mBagDesigns = BagDesign.optArrayListFromJson(jsonObject, KEY_DESIGNS);
        }

        public ArrayList<BagDesign> getBagDesigns() {
            return mBagDesigns;
        }
    }

    public static final class Request extends ApiGetRequest {

        public Request(Listener listener) {
            super(makeApiUrl(), new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Response responseObj = new Response(response);
                    // The middleware is told before the listener, on success as on error.
                    mResponseMiddleware.onSuccessReceived(responseObj);
                    listener.onSuccess(responseObj);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    JSONObject json = ApiErrorResponse.extractJsonObjectFromErrorResponse(error);
                    ApiErrorResponse response = new ApiErrorResponse(json);
                    mResponseMiddleware.onErrorReceived(response);
                    listener.onError(response);
                }
            });
        }
    }
}
