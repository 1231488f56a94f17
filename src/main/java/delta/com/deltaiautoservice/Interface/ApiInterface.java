/*
 * Declares the app's HTTP endpoints for Retrofit, which builds the implementation. Every method
 * returns an unexecuted Call<ResponseBody> that the caller must execute or enqueue and then parse
 * from raw bytes; a Call runs only once, so a retry needs clone(). Paths are relative and resolve
 * against the Retrofit base URL. @FormUrlEncoded methods send each @Field as a percent-encoded
 * name=value pair, and Retrofit leaves out any field whose value is null. The @Body methods send
 * the given RequestBody with the media type the caller set. Several GETs fix their query, such as
 * the list group, in the path itself.
 */
package delta.com.deltaiautoservice.Interface;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiInterface {

    //Add new call
    @POST("Calls/insertCall")
    Call<ResponseBody> insertCall(@Body RequestBody body);

    //get service List for the call
    @FormUrlEncoded
    @POST("Calls/GetCallTextListDetails")
    Call<ResponseBody> getServiceList(@Field("CallId") String CallId);

    //Validate referral code
    @FormUrlEncoded
    @POST("Clients/ValidateRefReferralCode")
    Call<ResponseBody> isPromoCodeValid(@Field("Ref_ReferralCode") String promoCode);

    //sign-up details
    @FormUrlEncoded
    @POST("Clients/InsertClient")
    Call<ResponseBody> signUp(@Field("Name") String Name,
                              @Field("EmailId") String EmailId,
                              @Field("MobileNo") String MobileNo,
                              @Field("Landmark") String Landmark,
                              @Field("Pincode") String Pincode,
                              @Field("Ref_ReferralCode") String Ref_ReferralCode,
                              @Field("City") String City,
                              @Field("Gender") String Gender,
                              @Field("Birthdate") String Birthdate,
                              @Field("SignUpTypeTextListId") String SignUpTypeTextListId,
                              @Field("CompanyName") String CompanyName,
                              @Field("GSTNo") String GSTNo);

    //sign-up types
    @GET("TextLists/GetTextListByGroup?Group=SignUpType")
    Call<ResponseBody> getSignUpType();

    //User validation
    @FormUrlEncoded
    @POST("LoginUser")
    Call<ResponseBody> validateUser(@Field("MobileNo") String mNumber);

    //Login
    @FormUrlEncoded
    @POST("LoginWithOTP")
    Call<ResponseBody> getLogIn(@Field("MobileNo") String mNumber,
                                @Field("FCMId") String fcm,
                                @Field("IMEI") String imei,
                                @Field("OTP") String otp);

    //Logout
    @FormUrlEncoded
    @POST("LogoutClient")
    Call<ResponseBody> getLogOut(@Field("MobileNo") String mNumber);

    //Get the active order list
    @FormUrlEncoded
    @POST("DashBoards/GetActiveOrderList")
    Call<ResponseBody> getActiveOrders(@Field("ClientId") String ClientId);

    //Get the order history
    @FormUrlEncoded
    @POST("DashBoards/GetOrderList")
    Call<ResponseBody> getOrderHistory(@Field("ClientId") String ClientId);

    //Get the order tracking status
    @FormUrlEncoded
    @POST("DashBoards/GetOrderTrackingList")
    Call<ResponseBody> getOrderTrackingStatus(@Field("CallId") String callid,
                                              @Field("PickUpType") String pickUpType);

    //Update the bill approval of an active order
    @FormUrlEncoded
    @POST("Calls/UpdateBillApprovedCall")
    Call<ResponseBody> insertStatusForActiveOrder(@Field("CallId") String callid,
                                                  @Field("IsBillApproved") String status);

    //Driver details
    @FormUrlEncoded
    @POST("calls/ViewEmpDetails")
    Call<ResponseBody> getDriverDetails(@Field("CallId") String callid,
                                        @Field("Type") String type);

    //get order details
    @FormUrlEncoded
    @POST("DashBoards/GetOrderDetails")
    Call<ResponseBody> getOrderDetails(@Field("CallId") String callId);

    //Get the address list
    @FormUrlEncoded
    @POST("Clients/GetClientLocationLn")
    Call<ResponseBody> getAddress(@Field("ClientId") String clienId);

    //Add an address
    @FormUrlEncoded
    @POST("Clients/InsertClientLocation")
    Call<ResponseBody> insertAddress(@Field("ClientId") String clienId,
                                     @Field("LocationType") String locationType,
                                     @Field("Latitude") String latitude,
                                     @Field("Longitude") String longitude,
                                     @Field("Address") String address);

    //Delete Address
    @FormUrlEncoded
    @POST("Clients/DeleteClientLocation")
    Call<ResponseBody> deleteAddress(@Field("clientLocationId") String id,
                                     @Field("clientId") String clientId);

    //check promo
    @FormUrlEncoded
    @POST("PromoCodes/ValidatePromoCodebyUser")
    Call<ResponseBody> validatePromoCodeByUserId(@Field("ClientVehicleId") String ClientVehicleId,
                                                 @Field("PromoCodeId") String PromoCodeId,
                                                 @Field("ClientId") String ClientId);

    //get promo code
    @GET("PromoCodes/GetPromoCodeAPI")
    Call<ResponseBody> getPromoCode();

    //check promo Logged in code list
    @FormUrlEncoded
    @POST("PromoCodes/GetPromoCodeByUser")
    Call<ResponseBody> getPromoCodeInList(@Field("ClientId") String id);

    //Validate Promo code
    @POST("PromoCodes/ValidatePromoCode")
    Call<ResponseBody> isPrmoCodeValid(@Body RequestBody params);

    //Get Promocode calculation
    @FormUrlEncoded
    @POST("PromoCodes/CalculatePromoCode")
    Call<ResponseBody> getPromoCodeCalculation(@Field("PromoCodeId") String promoCodeId,
                                               @Field("ServiceGroupId") String serviceGroupId);

    /**
     * Posts the client id and a vehicle id to the AMC lookup. The Java parameter activeVehicleId
     * goes out under the form key ClientVehicleId, because Retrofit names each field from its
     * annotation and never from the parameter. If activeVehicleId is null, that key is left out of
     * the body, so the request would carry only ClientId.
     */
    @FormUrlEncoded
    @POST("AMCs/GetAMCByClientId")
    Call<ResponseBody> getFreeService(@Field("ClientId") String ClientId,
                                      @Field("ClientVehicleId") String activeVehicleId);

    /**
     * Fetches service groups for one client and vehicle type. Both values travel as strings, so
     * the caller converts any numeric id first. The key VehicleTypeTextListId is the same name
     * insertVehicle uses, so the id string a caller already holds fits both calls.
     */
    @FormUrlEncoded
    @POST("ServiceGroups/GetServiceGroups")
    Call<ResponseBody> getPaidService(@Field("ClientId") String ClientId,
                                      @Field("VehicleTypeTextListId") String VehicleTypeTextListId);

    /**
     * Loads the details of one service group using five form fields. The key serviceGroupId starts
     * in lowercase while the others start in uppercase, and keys go out exactly as written.
     * Because null fields are dropped, getOrderService("12", null, "7", null, "3") sends only
     * serviceGroupId=12, ClientId=7 and ClientVehicleId=3, with no CallId or AMCId keys at all.
     */
    @FormUrlEncoded
    @POST("ServiceGroups/GetServiceGroupDetailsById")
    Call<ResponseBody> getOrderService(@Field("serviceGroupId") String serviceGroupId,
                                       @Field("CallId") String CallId,
                                       @Field("ClientId") String ClientId,
                                       @Field("AMCId") String AMCId,
                                       @Field("ClientVehicleId") String ClientVehicleId);

    //Book service details
    @FormUrlEncoded
    @POST("TextLists/GetServiceDetails")
    Call<ResponseBody> getBookService(@Field("ParenttextListId") String ParenttextListId,
                                      @Field("Group") String Group);

    @GET("TextLists/GetTextListByGroup?Group=vehicletype")
    Call<ResponseBody> getVehicleType();

    @GET("TextLists/GetTextListByGroup?Group=PickUpType")
    Call<ResponseBody> getPickUpType();

    //Get the dashboard counts
    @FormUrlEncoded
    @POST("DashBoards/DashBoardCount")
    Call<ResponseBody> getWalletCount(@Field("clientId") String clientId);


    //Get the vehicle history
    @FormUrlEncoded
    @POST("DashBoards/GetVehicleHistory")
    Call<ResponseBody> getVehicleHistory(@Field("ClientId") String ClientId,
                                         @Field("VehicleId") String vehicleId);

    //vehicle List
    @FormUrlEncoded
    @POST("Clients/GetClientVehicleLn")
    Call<ResponseBody> getMyVehicle(@Field("ClientId") String clientId);

    //Remove Vehicle
    @FormUrlEncoded
    @POST("ClientVehicles/DeleteClientVehicle")
    Call<ResponseBody> removeVehicle(@Field("ClientId") String ClientId,
                                     @Field("ClientVehicleId") String selVehId);

    //get Manufacturer
    @FormUrlEncoded
    @POST("TextLists/GetMasterData")
    Call<ResponseBody> getManufacturer(@Field("TextListId") String TextListId,
                                       @Field("Group") String Group);

    //get Model
    @FormUrlEncoded
    @POST("TextLists/GetMasterData")
    Call<ResponseBody> getModelName(@Field("TextListId") String TextListId,
                                    @Field("Group") String Group);

    //get variant
    @FormUrlEncoded
    @POST("TextLists/GetMasterData")
    Call<ResponseBody> getVariant(@Field("TextListId") String TextListId,
                                  @Field("Group") String Group);

    //insert vehicle
    @POST("Clients/InsertVehicle")
    Call<ResponseBody> insertVehicleBody(@Body RequestBody params);

    //get color
    @GET("TextLists/GetTextListByGroup?Group=Color")
    Call<ResponseBody> getColorForVehicle();

    /**
     * Form-encoded counterpart of insertVehicleBody that posts to the same Clients/InsertVehicle
     * path. ClientVehicleLns is a single string field, so the caller must already have put any
     * per-vehicle list into that one string, and Retrofit percent-encodes it as one value. The
     * keys ManufacturerTextlistId, ModelTextlistId and VarientTextlistId go out spelled exactly as
     * written here.
     */
    @FormUrlEncoded
    @POST("Clients/InsertVehicle")
    Call<ResponseBody> insertVehicle(@Field("UserId") String UserId,
                                     @Field("VehicleTypeTextListId") String VehicleTypeTextListId,
                                     @Field("ManufacturerTextlistId") String ManufacturerTextlistId,
                                     @Field("ModelTextlistId") String ModelTextlistId,
                                     @Field("VarientTextlistId") String VarientTextlistId,
                                     @Field("ClientVehicleLns") String ClientVehicleLns);

    //Notification
    @FormUrlEncoded
    @POST("Notifications/GetNotificationsByClientId")
    Call<ResponseBody> getNotification(@Field("clientId") String clientId);

    //Order Capacity
    @FormUrlEncoded
    @POST("Dashboards/GetOrderPerDaycapacity")
    Call<ResponseBody> getOrderCapacity(@Field("CallDate") String CallDate);

    //Cancel reason
    @GET("TextLists/GetTextListByGroup?Group=CancelReason")
    Call<ResponseBody> getCancelReason();

    //Cancel Order
    @FormUrlEncoded
    @POST("DashBoards/GetOrderCancel")
    Call<ResponseBody> insertOrderCancel(@Field("CallId") String callid,
                                         @Field("ClientId") String ClientId,
                                         @Field("CancelReason") String CancelReason);

    //Get the contact details
    @GET("AppParams/GetContactUs")
    Call<ResponseBody> getContactUs();

    //Get the dashboard list
    @GET("Banners/GetBanner")
    Call<ResponseBody> getDashBoard();

    //Get the cities
    @FormUrlEncoded
    @POST("TextLists/Citys")
    Call<ResponseBody> getCities(@Field("Group") String group);


    //Service feedback
    @POST("FeedBacks/InsertFeedback")
    @FormUrlEncoded
    Call<ResponseBody> insertServiceFeedback(@Field("callId")                    String callId,
                                             @Field("serviceExperiance")         String serviceRating,
                                             @Field("pickupDropExperiance")      String pickUpDropRating,
                                             @Field("backofficeTeamExperiance")  String backofficeRating,
                                             @Field("applicationExperiance")     String applicationRating,
                                             @Field("remark")    String remark,
                                             @Field("clientId")                  String clientID);

    //Help line / cancel order
    @FormUrlEncoded
    @POST("API_CancelOrder.aspx")
    Call<ResponseBody> getHelpLine(@Field("ServiceId") String callId,
                                   @Field("UserId") String userId);


    //Earned services
    @FormUrlEncoded
    @POST("PromoCodes/GetShareBenifitPromoCode")
    Call<ResponseBody> getEarnedServices(@Field("clientId") String userId);


    //get app version
    @GET("Facets/GetFacets?Type=AppVersion")
    Call<ResponseBody> getAppVersion();

    //get active AMC for the vehicle
    @FormUrlEncoded
    @POST("DashBoards/GetAMCIsActive")
    Call<ResponseBody> getActiveAMC(@Field("clientId") String userId, @Field("VehicleId") String vehId);

    //Fuel Entry
    @FormUrlEncoded
    @POST("FuelEntries/GetFuelEntry")
    Call<ResponseBody> getFuelEntryList(@Field("ClientId") String ClientId);

    /**
     * Records one fuel entry for a client's vehicle using nine form fields. The quantity, amount,
     * price and odometer values are all strings, so the caller chooses their number format, and
     * Retrofit only percent-encodes the text. For example, Remarks of oil & filter is encoded so
     * that its & does not start a new field. A null Remarks or FillingStation is simply left out.
     */
    @FormUrlEncoded
    @POST("FuelEntries/InsertFuelEntry")
    Call<ResponseBody> insertFuelEntry(@Field("ClientId") String ClientId,
                                       @Field("ClientVehicleId") String ClientVehicleId,
                                       @Field("FuelType") String FuelType,
                                       @Field("FuelQty") String FuelQty,
                                       @Field("TotalAmount") String TotalAmount,
                                       @Field("PricePerUM") String PricePerUM,
                                       @Field("OdometerKM") String OdometerKM,
                                       @Field("FillingStation") String FillingStation,
                                       @Field("Remarks") String Remarks);

    /**
     * Posts only UserId to an .aspx path instead of a controller-style path, as getHelpLine does.
     * It still resolves against the same base URL as every other method here.
     */
    @FormUrlEncoded
    @POST("API_GetOrderUpdateDetails.aspx")
    Call<ResponseBody> getOrderUpdateDetials(@Field("UserId") String userId);

}
