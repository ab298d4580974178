/*
 * Holds the reply of the account endpoints, and its getters substitute defaults for missing
 * values; Gson fills the unannotated fields by their exact names, such as ResponseCode.
 */
package com.ok.network.model.loginPageApi;

import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;

import java.io.Serializable;

public class LoginResponseModel implements Serializable {
    String ResponseCode;
    String ResponseMessage;
    Result Result;
    String ServerTime;

    /**
     * Falls back to Constants.RESPONSE_FAILURE when the code is missing or empty.
     */
    public String getResponseCode() {
        return AppUtils.firstNonEmptyString(ResponseCode, Constants.RESPONSE_FAILURE);
    }

    public void setResponseCode(String responseCode) {
        ResponseCode = responseCode;
    }

    public String getResponseMessage() {
        return AppUtils.firstNonEmptyString(ResponseMessage, "");
    }

    public void setResponseMessage(String responseMessage) {
        ResponseMessage = responseMessage;
    }

    /**
     * Returns a new empty Result on each call when none was parsed; that object is not stored, so
     * any changes made to it are lost.
     */
    public Result getResult() {
        return (Result) AppUtils.firstNonNull(Result, new Result());
    }

    public void setResult(Result result) {
        Result = result;
    }

    public String getServerTime() {
        return ServerTime;
    }

    public void setServerTime(String serverTime) {
        ServerTime = serverTime;
    }
}
