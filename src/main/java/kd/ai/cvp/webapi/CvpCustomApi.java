/*
 * Extends the platform's custom API result with a request trace id and gives two static factories:
 * a success result carrying data, or a failure result carrying an error code and message, each
 * stamped with the given trace id.
 */
package kd.ai.cvp.webapi;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.result.CustomApiResult;

/**
 * 苍穹新建API统一返回结构
 */
@ApiModel
public class CvpCustomApi<T> extends CustomApiResult<T> {

    /**
     * Both factories fill this; the plugin in this package passes the current request's trace id.
     */
    @ApiParam("请求traceId")
    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * The declared return type is the base class, but the object built is a CvpCustomApi, so
     * requestId travels with the result.
     */
    public static <T> CustomApiResult<T> success(T data, String requestId) {
        CvpCustomApi<T> customApiResult = new CvpCustomApi<>();
        customApiResult.setStatus(true);
        customApiResult.setData(data);
        customApiResult.setRequestId(requestId);
        return customApiResult;
    }

    /**
     * Data is left unset on failure; status false plus the error code and message are what callers
     * get.
     */
    public static <T> CustomApiResult<T> fail(String errorCode, String errorMessage, String requestId) {
        CvpCustomApi<T> customApiResult = new CvpCustomApi<>();
        customApiResult.setStatus(false);
        customApiResult.setErrorCode(errorCode);
        customApiResult.setMessage(errorMessage);
        customApiResult.setRequestId(requestId);
        return customApiResult;
    }
}
