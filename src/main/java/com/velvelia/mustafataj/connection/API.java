/*
 * Declares the Retrofit service for the shop backend. Each method maps to one relative endpoint,
 * with form-encoded POST bodies through @Field or GET query strings through @Query. Each returns a
 * Call that the caller must execute or enqueue. Every method sends the same three static headers.
 * All methods except login, registration, password reset and the two OTP calls also pass the
 * session token in a per-call header. Paths are relative, so they resolve against the base URL of
 * the Retrofit instance that creates this interface.
 */
package com.velvelia.mustafataj.connection;

import android.os.Build;

import com.velvelia.mustafataj.connection.callback.CallbackUserInfo;
import com.velvelia.mustafataj.connection.callback.callbackBalanceChange;
import com.velvelia.mustafataj.connection.callback.callbackBalanceHistory;
import com.velvelia.mustafataj.connection.callback.callbackBanksList;
import com.velvelia.mustafataj.connection.callback.callbackBase;
import com.velvelia.mustafataj.connection.callback.callbackBuyCard;
import com.velvelia.mustafataj.connection.callback.callbackCards;
import com.velvelia.mustafataj.connection.callback.callbackCart;
import com.velvelia.mustafataj.connection.callback.callbackCartChange;
import com.velvelia.mustafataj.connection.callback.callbackCatList;
import com.velvelia.mustafataj.connection.callback.callbackImageUpload;
import com.velvelia.mustafataj.connection.callback.callbackOffers;
import com.velvelia.mustafataj.connection.callback.callbackOrderHistory;
import com.velvelia.mustafataj.connection.callback.callbackPoints;
import com.velvelia.mustafataj.connection.callback.callbackPrintCard;
import com.velvelia.mustafataj.connection.callback.callbackPrintReports;
import com.velvelia.mustafataj.connection.callback.callbackReports;
import com.velvelia.mustafataj.connection.callback.callbackSalesHistory;
import com.velvelia.mustafataj.connection.callback.callbackSubcatList;
import com.velvelia.mustafataj.connection.callback.callbackTransferHistory;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface API {

    String CACHE = "Cache-Control: max-age=0";
    /**
     * Sent as the User-Agent on every request. OkHttp only adds its own default User-Agent when
     * none is present.
     */
    String AGENT = "User-Agent: ShopSoft/ShopClient/v1.5.3";
    /**
     * Concatenating two constant strings is itself a constant expression, which lets this value
     * appear inside the annotations.
     */
    String SECURITY = "Api-Code: " + Constant.SECURITY_CODE;
    /**
     * Build.DEVICE is read at runtime when this field is first accessed, so unlike the strings
     * above it is not a constant expression. It cannot go in an annotation and can only be passed
     * as a field or query value.
     */
    String DEVICE_TYPE = Build.DEVICE;

    // User Related
    @FormUrlEncoded
    @POST("login")
    @Headers({CACHE, AGENT, SECURITY})
    Call<CallbackUserInfo> doLogin(@Field("email") String email,
                                   @Field("password") String password,
                                   @Field("firebaseid") String firebaseid,
                                   @Field("device_type") String deviceType,
                                   @Field("system_version") String systemVersion);

    /**
     * Sends the same firebase id and device fields as login, plus the promo code as given.
     * Retrofit leaves any field whose value is null out of the form body.
     */
    @FormUrlEncoded
    @POST("register")
    @Headers({CACHE, AGENT, SECURITY})
    Call<CallbackUserInfo> doRegister(@Field("name") String name,
                                      @Field("phone") String phone,
                                      @Field("email") String email,
                                      @Field("password") String password,
                                      @Field("firebaseid") String firebaseid,
                                      @Field("device_type") String deviceType,
                                      @Field("system_version") String systemVersion,
                                      @Field("promo_code") String promoCode);

    /**
     * Takes only the email and sends no token, since the user is not signed in yet.
     */
    @FormUrlEncoded
    @POST("reset_password")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBase> requestPasswordReset(@Field("email") String email);

    /**
     * Verifies the code for a phone and, like login, returns user info, so it also carries the
     * firebase id and device fields.
     */
    @FormUrlEncoded
    @POST("check_otp")
    @Headers({CACHE, AGENT, SECURITY})
    Call<CallbackUserInfo> checkOTP(@Field("phone") String phone,
                                    @Field("otp") String otp,
                                    @Field("firebaseid") String firebaseid,
                                    @Field("device_type") String type,
                                    @Field("system_version") String system_version);

    /**
     * Asks for a new code for the same phone. The result is only a base response.
     */
    @FormUrlEncoded
    @POST("resend_otp")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBase> resendOTP(@Field("phone") String phone);


    /**
     * A GET with a boolean query, which Retrofit writes as newStatus=true or newStatus=false.
     */
    @GET("set_2fa_status")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBase> set2FaStatus(@Header("Token") String token, @Query("newStatus") boolean newStaus);

    /**
     * The photo travels as a string form field and is URL-encoded along with the rest of the body,
     * so binary content must be turned into text before the call.
     */
    @FormUrlEncoded
    @POST("upload_tmp_photo")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackImageUpload> uploadTmpPhoto(@Header("Token") String token,
                                             @Field("photo_content") String photo_content,
                                             @Field("photo_path") String photo_path);

    /**
     * Uses the same two photo fields as the temporary upload but targets the profile picture
     * endpoint.
     */
    @FormUrlEncoded
    @POST("change_profile_picture")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackImageUpload> changeProfilePicture(@Header("Token") String token,
                                                   @Field("photo_content") String photo_content,
                                                   @Field("photo_path") String photo_path);

    /**
     * Returns the updated user info, so the caller can refresh its stored profile from the
     * response.
     */
    @FormUrlEncoded
    @POST("change_profile")
    @Headers({CACHE, AGENT, SECURITY})
    Call<CallbackUserInfo> changeProfileInfo(@Header("Token") String token,
                                             @Field("name") String name,
                                             @Field("phone") String phone,
                                             @Field("email") String email);

    /**
     * The header name is lowercase here, but HTTP header names are case-insensitive, so it reaches
     * the server the same as "Token".
     */
    @FormUrlEncoded
    @POST("change_password")
    @Headers({CACHE, AGENT, SECURITY})
    Call<CallbackUserInfo> changePassword(@Header("token") String token,
                                          @Field("old_password") String oldPassword,
                                          @Field("new_password") String newPassword,
                                          @Field("new_password_confirm") String newPasswordConfirm);

    /**
     * The firebase id goes in the query string while the token goes in a header.
     */
    @GET("profile")
    @Headers({CACHE, AGENT, SECURITY})
    Call<CallbackUserInfo> getUserInfo(@Query("firebaseid") String firebaseid,
                                       @Header("Token") String token);

    /**
     * Paged list: the page number is sent as given, so the caller decides where numbering starts.
     */
    @GET("get_recharge_history")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackTransferHistory> getRechargeHistory(@Header("Token") String token,
                                                     @Query("page") int page);

    /**
     * Paged the same way as the recharge history.
     */
    @GET("get_order_history")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackOrderHistory> getOrderHistory(@Header("Token") String token,
                                               @Query("page") int page);

    /**
     * Paged the same way as the recharge history.
     */
    @GET("get_balance_history")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBalanceHistory> getBalanceHistory(@Header("Token") String token,
                                                   @Query("page") int page);


    /**
     * orderID is a String, so Retrofit drops it from the query when it is null, while the int page
     * and type are always sent.
     */
    @GET("get_reports")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackReports> getReports(@Header("Token") String token,
                                     @Query("page") int page,
                                     @Query("type") int type,
                                     @Query("orderID") String orderID);

    /**
     * Same paging and int type parameter as the reports call, with no order filter.
     */
    @GET("get_sales_report")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackSalesHistory> getSalesHistory(@Header("Token") String token,
                                               @Query("page") int page,
                                               @Query("type") int type);


    /**
     * Apart from the int bankid, all transfer values are strings sent exactly as the caller
     * formats them, including the receipt photo content.
     */
    @FormUrlEncoded
    @POST("request_recharge")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBase> requestRecharge(@Header("Token") String token,
                                       @Field("bankid") int bankid,
                                       @Field("transfer_name") String trans_name,
                                       @Field("transfer_amount") String trans_amount,
                                       @Field("transfer_date") String trans_date,
                                       @Field("transfer_account_no") String trans_account_no,
                                       @Field("receipt_photo") String receipt_photo);


    @POST("send_feedback")
    @Headers({CACHE, AGENT, SECURITY})
    @FormUrlEncoded
    Call<callbackBase> sendFeedback(@Header("token") String token,
                                    @Field("feedback") String feedback,
                                    @Field("type") String type,
                                    @Field("app_version") String app_version,
                                    @Field("system_version") String system_version);

    //Banks

    @GET("get_bank_list")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBanksList> getBanksList(@Header("Token") String token);


    // Cards

    @GET("get_cards_list")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackCards> getCardsList(@Header("Token") String token,
                                     @Query("page") int page,
                                     @Query("catid") int catid,
                                     @Query("subid") int subid);


    /**
     * The price is a double written with Java's default conversion: 12.5 becomes new_price=12.5
     * and 10 becomes new_price=10.0.
     */
    @GET("edit_card_price")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBase> editCardPrice(@Header("Token") String token,
                                     @Query("cardid") int cardid,
                                     @Query("new_price") double new_price);

    /**
     * Takes only the token and returns the full category list.
     */
    @GET("get_cat_list")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackCatList> getCatsList(@Header("Token") String token);

    /**
     * catid selects the parent category whose subcategories are returned.
     */
    @GET("get_subcat_list")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackSubcatList> getSubCatList(@Header("Token") String token, @Query("catid") int catId);

    /**
     * Two overloads named buyCard hit different endpoints. Java picks this one for the
     * three-argument call and the printer endpoint when an amount is added.
     */
    @GET("buy_card")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBuyCard> buyCard(@Header("Token") String token,
                                  @Query("cardid") int cardid,
                                  @Query("device_type") String device_type);

    /**
     * Adds an int amount to the purchase and targets the printer endpoint, returning the same
     * callback type.
     */
    @GET("buy_card_printer")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBuyCard> buyCard(@Header("Token") String token,
                                  @Query("cardid") int cardid,
                                  @Query("amount") int amount,
                                  @Query("device_type") String device_type);


    /**
     * orderid is a String here, unlike the int ids used by the card and cart calls.
     */
    @GET("print_card")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackPrintCard> printCard(@Header("Token") String token, @Query("orderid") String orderid);

    /**
     * Takes only the token. Which day's reports are returned is decided by the server.
     */
    @GET("print_today_reports")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackPrintReports> printTodayReports(@Header("Token") String token);

    /**
     * Adds a card by id. Its quantity is then changed through changeCartQuantity using the cart
     * id.
     */
    @GET("add_to_cart")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBase> addToCart(@Header("Token") String token, @Query("cardid") int cardId);

    /**
     * Returns the cart for the token's user, the list whose ids the change and delete calls take.
     */
    @GET("get_cart_list")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackCart> getCartList(@Header("Token") String token);

    /**
     * Both the quantity change and the delete return callbackCartChange, so the caller can update
     * the cart from either response.
     */
    @GET("change_cart_quantity")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackCartChange> changeCartQuantity(@Header("Token") String token
            , @Query("cartid") int id
            , @Query("newQty") int qty);

    /**
     * Removes a line by cart id, not card id.
     */
    @GET("delete_cart")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackCartChange> deleteCart(@Header("Token") String token, @Query("cartid") int cartId);

    /**
     * The header name is lowercase, which HTTP treats the same as "Token".
     */
    @GET("get_offer_details")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBase> getOfferDetails(@Header("token") String token, @Query("offerid") int offerId);

    /**
     * Points are sent as a double using Java's default conversion, so 5 is written as 5.0.
     */
    @GET("replace_points")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBase> replacePoints(@Header("token") String token, @Query("points") double paid_points);


    /**
     * Takes only the token and returns a base response.
     */
    @GET("get_whatsapp_number")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBase> getWhatsAppNumber(@Header("token") String token);

    /**
     * Takes only the token and returns the offers list.
     */
    @GET("get_home_offers")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackOffers> getOffers(@Header("Token") String token);


    /**
     * Only the token and a device type are sent, so what is paid for is the cart the server holds
     * for that user.
     */
    @GET("do_payment")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBalanceChange> payForCart(@Header("Token") String token, @Query("device_type") String type);

    /**
     * Takes only the token and returns the points info.
     */
    @GET("get_points_info")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackPoints> getPointsInfo(@Header("token") String token);

    /**
     * Takes only the token and returns a base response.
     */
    @GET("get_paypal_token")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBase> getPayPalToken(@Header("Token") String token);

    /**
     * The amount is an int, so only whole amounts can be sent.
     */
    @FormUrlEncoded
    @POST("paypal_recharge_account")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBase> paypalRechargeAccount(@Header("Token") String token,
                                            @Field("payment_method") String paymentMethod,
                                            @Field("payment_nonce") String paymentNonce,
                                            @Field("amount") int amount);


    /**
     * Name, card number, expiry and CVV go as form fields in the POST body rather than in the URL.
     * The amount is an int.
     */
    @FormUrlEncoded
    @POST("visa_recharge_account")
    @Headers({CACHE, AGENT, SECURITY})
    Call<callbackBase> visaRechargeAccount(@Header("Token") String token,
                                           @Field("name") String name,
                                           @Field("number") String cardNumber,
                                           @Field("expiry") String expiry,
                                           @Field("cvv") String cvv,
                                           @Field("amount") int amount);

}
