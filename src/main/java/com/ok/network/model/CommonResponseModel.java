/*
 * Wraps the top-level response envelope: a code, two message texts, a server time and a nested
 * Result. Its getters pass each raw field to AppUtils along with a fallback value instead of
 * returning the field directly; getServerTime is the exception.
 */
package com.ok.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;

import java.io.Serializable;

public class CommonResponseModel implements Serializable {
    private String ResponseMessage;
    private String ResponseCode;
    private String ServerTime;
    private String ResponseMsg;
    @SerializedName("Result")
    @Expose
    private Result result;

    public String getResponseCode() {
        // Constants.RESPONSE_FAILURE is passed as the fallback argument alongside the raw
        // ResponseCode.
        return AppUtils.firstNonEmptyString(ResponseCode, Constants.RESPONSE_FAILURE);
    }

    public String getResponseMessage() {
        return AppUtils.firstNonEmptyString(ResponseMessage, "");
    }

    public String getResponseMsg() {
        return AppUtils.firstNonEmptyString(ResponseMsg, "");
    }

    /**
     * A new Result is built on every call, even when result is set, because Java evaluates
     * arguments first; this getter never assigns the field, so changes made to a returned fallback
     * are not kept.
     */
    public Result getResult() {
        return (Result) AppUtils.firstNonNull(result, new Result());
    }

    /**
     * The only getter without a fallback, so it can return null.
     */
    public String getServerTime() {
        return ServerTime;
    }

    public void setResponseCode(String responseCode) {
        this.ResponseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.ResponseMessage = responseMessage;
    }

    public void setResponseMsg(String responseMsg) {
        this.ResponseMsg = responseMsg;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setServerTime(String serverTime) {
        this.ServerTime = serverTime;
    }
}
