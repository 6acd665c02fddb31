package com.talmedor.notbag.network.api;

import com.talmedor.notbag.network.response.ApiError;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import de.greenrobot.event.EventBus;

/**
 * @desc API 基类
 */
public class NotBagApi {

    /**
     * Shared by every API subclass; success needs no global handling, and every error is posted on
     * the default EventBus.
     */
    protected static ResponseMiddleware mResponseMiddleware = new ResponseMiddleware() {
        @Override
        public void onSuccessReceived(ApiResponse response) {
        }

        @Override
        public void onErrorReceived(ApiErrorResponse response) {
            ApiError anError = response.getApiError();
            // An invalid access token and every other code are posted the same way; the case only
            // marks where it could be handled apart.
            switch (anError.getCode()) {
                case ApiError.Code.INVALID_ACCESS_TOKEN:
                    EventBus.getDefault().post(anError);
                    break;
                default:
                    EventBus.getDefault().post(anError);
            }
        }
    };

    /**
     * 当API请求收到返回时将调用该中间件
     * 以便于进行一些统一的异常处理
     */
    public interface ResponseMiddleware {
        void onSuccessReceived(ApiResponse response);
        void onErrorReceived(ApiErrorResponse response);
    }
}
