/*
 * Declares the server's POST endpoints for Retrofit, which generates the implementation; each
 * method returns an unsent Call that the caller runs with execute or enqueue. Paths are relative
 * and resolve against the base URL set in RetrofitClientInstance, where every request also gains
 * the shared headers. Seven account endpoints parse into LoginResponseModel and the other nine
 * into CommonResponseModel, and all but updateProfile send form-encoded text fields.
 */
package com.ok.network.retrofitApi;

import com.ok.network.model.CommonResponseModel;
import com.ok.network.model.loginPageApi.LoginResponseModel;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface GetDataService {

    /**
     * Sends twelve form fields; Retrofit leaves a null argument out of the body rather than
     * sending it empty.
     */
    @FormUrlEncoded
    @POST(value = "sign_up")
    Call<LoginResponseModel> signUp(@Field(value = "fname") String fname,
                                  @Field(value = "lname") String lname,
                                  @Field(value = "username") String username,
                                  @Field(value = "email") String email,
                                  @Field(value = "referral_code") String referral_code,
                                  @Field(value = "password") String password,
                                  @Field(value = "is_manual_email") String is_manual_email,
                                  @Field(value = "is_fb") String is_fb,
                                  @Field(value = "fb_id") String fb_id,
                                  @Field(value = "is_google") String is_google,
                                  @Field(value = "google_id") String google_id,
                                  @Field(value = "device_type") String device_type);

    /**
     * Sends the device type under the key deviceType, while signUp and checkRegistration use
     * device_type; the server sees these as different names.
     */
    @FormUrlEncoded
    @POST(value = "Login")
    Call<LoginResponseModel> login(@Field(value = "email") String email,
                                 @Field(value = "password") String password,
                                 @Field(value = "deviceType") String deviceType,
                                 @Field(value = "device_token") String deviceToken);

    @FormUrlEncoded
    @POST(value = "ChangePassword")
    Call<LoginResponseModel> changePassword(@Field(value = "user_id") String user_id,
                                          @Field(value = "old_pwd") String old_pwd,
                                          @Field(value = "new_pwd") String new_pwd);


    @FormUrlEncoded
    @POST(value = "forgotPwd")
    Call<LoginResponseModel> forgotPassword(@Field(value = "email") String email);


    @FormUrlEncoded
    @POST(value = "ContectUs")
    Call<LoginResponseModel> contactUs(@Field(value = "name") String name,
                                     @Field(value = "email") String email,
                                     @Field(value = "subject") String subject,
                                     @Field(value = "message") String message);


    /**
     * Besides the Facebook and Google ids, this call also sends is_apple and apple_id, which
     * signUp does not take.
     */
    @FormUrlEncoded
    @POST(value = "is_Registration")
    Call<LoginResponseModel> checkRegistration(@Field(value = "email") String email,
                                             @Field(value = "is_fb") String is_fb,
                                             @Field(value = "fb_id") String fb_id,
                                             @Field(value = "is_google") String is_google,
                                             @Field(value = "google_id") String google_id,
                                             @Field(value = "is_apple") String is_apple,
                                             @Field(value = "apple_id") String apple_id,
                                             @Field(value = "device_type") String device_type,
                                             @Field(value = "device_token") String device_token);

    /**
     * Multipart upload in which the profile part name carries a filename into the
     * Content-Disposition header, so the server receives a file part named profile called
     * image.png whatever the RequestBody holds; Retrofit skips a null RequestBody, so that part is
     * then left out.
     */
    @Multipart
    @POST(value = "UpdateProfile")
    Call<LoginResponseModel> updateProfile(@Part(value = "user_id") RequestBody user_id,
                                         @Part(value = "fname") RequestBody fname,
                                         @Part(value = "lname") RequestBody lname,
                                         @Part(value = "profile\"; filename=\"image.png\"") RequestBody profile);



    /**
     * Like getNews and getHistoryList, sends only user_id and parses into CommonResponseModel.
     */
    @FormUrlEncoded
    @POST(value = "getHomeDetails")
    Call<CommonResponseModel> getHomeDetails(@Field(value = "user_id") String user_id);


    /**
     * total_amount travels as text, so the caller chooses the number's formatting, e.g. 12.5 is
     * sent as "12.5".
     */
    @FormUrlEncoded
    @POST(value = "userCronForMining")
    Call<CommonResponseModel> cronForMining(@Field(value = "user_id") String user_id,
                                          @Field(value = "total_amount") String totalAmount);

    @FormUrlEncoded
    @POST(value = "turnOnMining")
    Call<CommonResponseModel> turnOnMining(@Field(value = "user_id") String user_id);

    @FormUrlEncoded
    @POST(value = "pingNoti")
    Call<CommonResponseModel> pingNotification(@Field(value = "main_user_id") String main_user_id,
                                             @Field(value = "user_id") String user_id);

    /**
     * won_point is likewise a string that the caller formats.
     */
    @FormUrlEncoded
    @POST(value = "updateSpinPoint")
    Call<CommonResponseModel> updateSpinPoint(@Field(value = "user_id") String user_id,
                                            @Field(value = "won_point") String won_point);

    @FormUrlEncoded
    @POST(value = "getNews")
    Call<CommonResponseModel> getNews(@Field(value = "user_id") String user_id);


    @FormUrlEncoded
    @POST(value = "getHistoryList")
    Call<CommonResponseModel> getHistoryList(@Field(value = "user_id") String user_id);


    /**
     * Sends logout_type and total_amount along with the user id, so an amount goes with the logout
     * request.
     */
    @FormUrlEncoded
    @POST(value = "logout")
    Call<CommonResponseModel> logout(@Field(value = "user_id") String user_id,
                                   @Field(value = "logout_type") String logout_type,
                                   @Field(value = "total_amount") String total_amount);

    /**
     * Takes only an email, like forgotPassword, so it needs no user id.
     */
    @FormUrlEncoded
    @POST(value = "resendConfirm")
    Call<CommonResponseModel> resendConfirmation(@Field(value = "email") String email);
}
