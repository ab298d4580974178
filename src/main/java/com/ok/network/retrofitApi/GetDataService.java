package com.ok.network.retrofitApi;

import com.ok.network.model.CommonResponseModel;
import com.ok.network.model.loginPageApi.LoginResponseModel;

import priledex.ks;
import priledex.lw;
import priledex.nw;
import priledex.tv;
import priledex.tw;
import priledex.ww;
import priledex.yw;

/**
 * Each value string is sent exactly as written, including case and spelling. Paths such as
 * "Login", "logout" and "ContectUs" must match the server and must not be normalized.
 */
public interface GetDataService {

    /**
     * All twelve values are plain Strings matched by position. Swapping two arguments at a call
     * site still compiles but sends the data under the wrong keys.
     */
    @nw
    @ww(value = "sign_up")
    tv<LoginResponseModel> signUp(@lw(value = "fname") String fname,
                                  @lw(value = "lname") String lname,
                                  @lw(value = "username") String username,
                                  @lw(value = "email") String email,
                                  @lw(value = "referral_code") String referral_code,
                                  @lw(value = "password") String password,
                                  @lw(value = "is_manual_email") String is_manual_email,
                                  @lw(value = "is_fb") String is_fb,
                                  @lw(value = "fb_id") String fb_id,
                                  @lw(value = "is_google") String is_google,
                                  @lw(value = "google_id") String google_id,
                                  @lw(value = "device_type") String device_type);

    /**
     * This call names the field "deviceType", while the other calls use "device_type". Each
     * spelling is sent as written.
     */
    @nw
    @ww(value = "Login")
    tv<LoginResponseModel> login(@lw(value = "email") String email,
                                 @lw(value = "password") String password,
                                 @lw(value = "deviceType") String deviceType,
                                 @lw(value = "device_token") String deviceToken);

    @nw
    @ww(value = "ChangePassword")
    tv<LoginResponseModel> changePassword(@lw(value = "user_id") String user_id,
                                          @lw(value = "old_pwd") String old_pwd,
                                          @lw(value = "new_pwd") String new_pwd);


    @nw
    @ww(value = "forgotPwd")
    tv<LoginResponseModel> forgotPassword(@lw(value = "email") String email);


    @nw
    @ww(value = "ContectUs")
    tv<LoginResponseModel> contactUs(@lw(value = "name") String name,
                                     @lw(value = "email") String email,
                                     @lw(value = "subject") String subject,
                                     @lw(value = "message") String message);


    /**
     * Unlike signUp, this call also sends is_apple, apple_id and device_token.
     */
    @nw
    @ww(value = "is_Registration")
    tv<LoginResponseModel> checkRegistration(@lw(value = "email") String email,
                                             @lw(value = "is_fb") String is_fb,
                                             @lw(value = "fb_id") String fb_id,
                                             @lw(value = "is_google") String is_google,
                                             @lw(value = "google_id") String google_id,
                                             @lw(value = "is_apple") String is_apple,
                                             @lw(value = "apple_id") String apple_id,
                                             @lw(value = "device_type") String device_type,
                                             @lw(value = "device_token") String device_token);

    /**
     * The quotes inside the profile name are deliberate. Inside name="...", the text becomes
     * name="profile"; filename="image.png", so every upload carries the name image.png whatever
     * its real format.
     */
    @tw
    @ww(value = "UpdateProfile")
    tv<LoginResponseModel> updateProfile(@yw(value = "user_id") ks user_id,
                                         @yw(value = "fname") ks fname,
                                         @yw(value = "lname") ks lname,
                                         @yw(value = "profile\"; filename=\"image.png\"") ks profile);



    @nw
    @ww(value = "getHomeDetails")
    tv<CommonResponseModel> getHomeDetails(@lw(value = "user_id") String user_id);


    /**
     * total_amount is sent as a String, so the caller decides its format. logout sends the same
     * key.
     */
    @nw
    @ww(value = "userCronForMining")
    tv<CommonResponseModel> cronForMining(@lw(value = "user_id") String user_id,
                                          @lw(value = "total_amount") String totalAmount);

    @nw
    @ww(value = "turnOnMining")
    tv<CommonResponseModel> turnOnMining(@lw(value = "user_id") String user_id);

    @nw
    @ww(value = "pingNoti")
    tv<CommonResponseModel> pingNotification(@lw(value = "main_user_id") String main_user_id,
                                             @lw(value = "user_id") String user_id);

    /**
     * won_point is also a String and is formatted by the caller.
     */
    @nw
    @ww(value = "updateSpinPoint")
    tv<CommonResponseModel> updateSpinPoint(@lw(value = "user_id") String user_id,
                                            @lw(value = "won_point") String won_point);

    @nw
    @ww(value = "getNews")
    tv<CommonResponseModel> getNews(@lw(value = "user_id") String user_id);


    @nw
    @ww(value = "getHistoryList")
    tv<CommonResponseModel> getHistoryList(@lw(value = "user_id") String user_id);


    @nw
    @ww(value = "logout")
    tv<CommonResponseModel> logout(@lw(value = "user_id") String user_id,
                                   @lw(value = "logout_type") String logout_type,
                                   @lw(value = "total_amount") String total_amount);

    @nw
    @ww(value = "resendConfirm")
    tv<CommonResponseModel> resendConfirmation(@lw(value = "email") String email);
}
