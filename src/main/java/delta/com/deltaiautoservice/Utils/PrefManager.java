/*
 * Wraps one private SharedPreferences file and exposes each stored setting as a setter and getter
 * keyed by an AppConfig constant. Every setter opens its own editor, writes a single key and calls
 * apply(). The value is therefore visible to the next getter at once, while the disk write
 * finishes in the background. A getter's second argument is what it returns when the key is absent
 * or was removed. Each key must stay with one type, because reading it through a getter of another
 * type throws ClassCastException.
 */
package delta.com.deltaiautoservice.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences under the AppConfig PREF_* keys. String getters
 * return "" when a value was never stored. isCancelEnabled() true means the order can no longer be
 * cancelled.
 */
public class PrefManager {

    private static final String PREF_FILE = "DeltaiAutoService";

    /**
     * Android returns the same SharedPreferences instance for the same file name within a process,
     * so separate PrefManager objects read each other's writes.
     */
    private SharedPreferences preferences;

    /**
     * MODE_PRIVATE limits the file to this app. Renaming PREF_FILE would point every getter at a
     * new, empty file.
     */
    public PrefManager(Context context) {
        preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Removes one key of any type, after which its getter falls back to its default. For example,
     * clearing AppConfig.PREF_OTP makes getOTP() return "", while clearing
     * AppConfig.PREF_SHOW_ODO_KM makes isShowOdoKm() return true again.
     */
    public void clearPrefByKey(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Passing null to a string setter removes the key, as putString with null does, so the
     * matching getter then returns "" rather than null.
     */
    public void setUserId(String value) {
        preferences.edit().putString(AppConfig.PREF_USER_ID, value).apply();
    }

    /**
     * An empty result covers both a never-stored id and one stored as ""; the two cannot be told
     * apart here.
     */
    public String getUserId() {
        return preferences.getString(AppConfig.PREF_USER_ID, "");
    }

    /**
     * Name, email, city and gender are each a separate edit with no batch setter, so a reader
     * between two calls can see a profile that is only partly updated.
     */
    public void setName(String value) {
        preferences.edit().putString(AppConfig.PREF_NAME, value).apply();
    }

    public void setEmail(String value) {
        preferences.edit().putString(AppConfig.PREF_EMAIL, value).apply();
    }

    public void setCity(String value) {
        preferences.edit().putString(AppConfig.PREF_CITY, value).apply();
    }

    public void setGender(String value) {
        preferences.edit().putString(AppConfig.PREF_GENDER, value).apply();
    }

    /**
     * Writes AppConfig.PREF_MOBILE, a different key from the one setMobileNo() uses, so the two
     * numbers are kept apart and getMobile() reads only this one.
     */
    public void setMobile(String value) {
        preferences.edit().putString(AppConfig.PREF_MOBILE, value).apply();
    }

    public String getMobile() {
        return preferences.getString(AppConfig.PREF_MOBILE, "");
    }

    public void setMobileNo(String value) {
        preferences.edit().putString(AppConfig.PREF_MOBILE_NO, value).apply();
    }

    /**
     * The count is kept as a String, unlike setVehicleListSize(), which stores an int under its
     * own key.
     */
    public void setVehicleCount(String value) {
        preferences.edit().putString(AppConfig.PREF_VEHICLE_COUNT, value).apply();
    }

    public void setLocationCount(String value) {
        preferences.edit().putString(AppConfig.PREF_LOCATION_COUNT, value).apply();
    }

    public void setPromoCode(String value) {
        preferences.edit().putString(AppConfig.PREF_PROMO_CODE, value).apply();
    }

    public void setGLat(String value) {
        preferences.edit().putString(AppConfig.PREF_G_LAT, value).apply();
    }

    /**
     * Coordinates are kept as text, and "" comes back until they are set. Double.parseDouble("")
     * throws NumberFormatException, so callers must check for empty before parsing.
     */
    public String getGLat() {
        return preferences.getString(AppConfig.PREF_G_LAT, "");
    }

    public void setGLong(String value) {
        preferences.edit().putString(AppConfig.PREF_G_LONG, value).apply();
    }

    public String getGLong() {
        return preferences.getString(AppConfig.PREF_G_LONG, "");
    }

    public void setOTP(String value) {
        preferences.edit().putString(AppConfig.PREF_OTP, value).apply();
    }

    public String getOTP() {
        return preferences.getString(AppConfig.PREF_OTP, "");
    }

    public void setIMEI(String value) {
        preferences.edit().putString(AppConfig.PREF_IMEI, value).apply();
    }

    public void setFCMId(String value) {
        preferences.edit().putString(AppConfig.PREF_FCMId, value).apply();
    }

    public void setSingUpType(String value) {
        preferences.edit().putString(AppConfig.PREF_SIGNUP_TYPE, value).apply();
    }

    public void setSingUpTypeId(String value) {
        preferences.edit().putString(AppConfig.PREF_SIGN_UP_TYPE_ID, value).apply();
    }

    public String getSingUpTypeId() {
        return preferences.getString(AppConfig.PREF_SIGN_UP_TYPE_ID, "");
    }

    /**
     * The signed-up city's id and name are separate keys; setting one never updates the other, so
     * callers change both together.
     */
    public void setSignedUpCityId(String value) {
        preferences.edit().putString(AppConfig.PREF_SIGNED_UP_CITY_ID, value).apply();
    }

    public void setSignedUpCityName(String value) {
        preferences.edit().putString(AppConfig.PREF_SIGNED_UP_CITY_NAME, value).apply();
    }

    public String getSignedUpCityName() {
        return preferences.getString(AppConfig.PREF_SIGNED_UP_CITY_NAME, "");
    }

    public void setCustomerCareEmail(String value) {
        preferences.edit().putString(AppConfig.PREF_CUSTOMER_CARE_EMAIL, value).apply();
    }

    public String getCustomerCareEmail() {
        return preferences.getString(AppConfig.PREF_CUSTOMER_CARE_EMAIL, "");
    }

    public void setCustomerCareMobile(String value) {
        preferences.edit().putString(AppConfig.PREF_CUSTOMER_CARE_MOBILE, value).apply();
    }

    public String getCustomerCareMobile() {
        return preferences.getString(AppConfig.PREF_CUSTOMER_CARE_MOBILE, "");
    }

    public void setFaceBookLink(String value) {
        preferences.edit().putString(AppConfig.PREF_FACEBOOK, value).apply();
    }

    public String getFaceBookLink() {
        return preferences.getString(AppConfig.PREF_FACEBOOK, "");
    }

    /**
     * The current vehicle's id, name, photo, fuel type, type, type text-list id, registration
     * number and colour are stored separately. Switching vehicles means calling every one of these
     * setters, or fields from the previous vehicle remain.
     */
    public void setCurrentVehicleId(String value) {
        preferences.edit().putString(AppConfig.PREF_CURR_VEHICLE_ID, value).apply();
    }

    public String getCurrentVehicleId() {
        return preferences.getString(AppConfig.PREF_CURR_VEHICLE_ID, "");
    }

    public void setCurrentVehicleName(String value) {
        preferences.edit().putString(AppConfig.PREF_CURR_VEHICLE_NAME, value).apply();
    }

    public String getCurrentVehicleName() {
        return preferences.getString(AppConfig.PREF_CURR_VEHICLE_NAME, "");
    }

    public void setCurrentVehiclePhoto(String value) {
        preferences.edit().putString(AppConfig.PREF_CURR_VEHICLE_PHOTO, value).apply();
    }

    public String getCurrentVehiclePhoto() {
        return preferences.getString(AppConfig.PREF_CURR_VEHICLE_PHOTO, "");
    }

    public void setCurrentVehicleFuelType(String value) {
        preferences.edit().putString(AppConfig.PREF_CURR_VEHICLE_FUEL_TYPE, value).apply();
    }

    public String getCurrentVehicleFuelType() {
        return preferences.getString(AppConfig.PREF_CURR_VEHICLE_FUEL_TYPE, "");
    }

    /**
     * Uses AppConfig.PREF_CURRENT_VEHICLE_TYPE, not the AppConfig.PREF_VEHICLE_TYPE key that
     * setVehicleType() writes.
     */
    public void setCurrentVehicleType(String value) {
        preferences.edit().putString(AppConfig.PREF_CURRENT_VEHICLE_TYPE, value).apply();
    }

    public String getCurrentVehicleType() {
        return preferences.getString(AppConfig.PREF_CURRENT_VEHICLE_TYPE, "");
    }

    public void setCurrentVehicleTypeTextListId(String value) {
        preferences.edit().putString(AppConfig.PREF_VEHICLE_TYPE_TEXT_LIST, value).apply();
    }

    public String getCurrentVehicleTypeTextListId() {
        return preferences.getString(AppConfig.PREF_VEHICLE_TYPE_TEXT_LIST, "");
    }

    /**
     * Read back by getCurrentVehicleRegNo(), which uses the same AppConfig.PREF_VEHICLE_REG_NO
     * key.
     */
    public void setCuurentVehicleRegNo(String value) {
        preferences.edit().putString(AppConfig.PREF_VEHICLE_REG_NO, value).apply();
    }

    public String getCurrentVehicleRegNo() {
        return preferences.getString(AppConfig.PREF_VEHICLE_REG_NO, "");
    }

    public void setCurrentVehicleColor(String value) {
        preferences.edit().putString(AppConfig.PREF_VEHICLE_COLOR, value).apply();
    }

    public String getCurrentVehicleColor() {
        return preferences.getString(AppConfig.PREF_VEHICLE_COLOR, "");
    }

    public void setVehicleType(String value) {
        preferences.edit().putString(AppConfig.PREF_VEHICLE_TYPE, value).apply();
    }

    public void setVehicleTypeId(String value) {
        preferences.edit().putString(AppConfig.PREF_VEHICLE_TYPE_ID, value).apply();
    }

    public String getVehicleTypeId() {
        return preferences.getString(AppConfig.PREF_VEHICLE_TYPE_ID, "");
    }

    /**
     * This key is separate from the one setCurrentVehicleFuelType() writes, so the two fuel values
     * can differ.
     */
    public void setFuelType(String value) {
        preferences.edit().putString(AppConfig.PREF_FUEL_TYPE, value).apply();
    }

    public String getFuelType() {
        return preferences.getString(AppConfig.PREF_FUEL_TYPE, "");
    }

    public void setAddressId(String value) {
        preferences.edit().putString(AppConfig.PREF_ADDRESS_ID, value).apply();
    }

    public String getAddressId() {
        return preferences.getString(AppConfig.PREF_ADDRESS_ID, "");
    }

    public void setAddressFrom(String value) {
        preferences.edit().putString(AppConfig.PREF_ADDRESS_FROM, value).apply();
    }

    public String getAddressFrom() {
        return preferences.getString(AppConfig.PREF_ADDRESS_FROM, "");
    }

    /**
     * Stored under AppConfig.PREF_IS_FROM. setIsFrom() below writes a different key,
     * AppConfig.PREF_SET_IS_FROM, so the two values are independent.
     */
    public void setAddAddressFrom(String value) {
        preferences.edit().putString(AppConfig.PREF_IS_FROM, value).apply();
    }

    public String getAddAddressFrom() {
        return preferences.getString(AppConfig.PREF_IS_FROM, "");
    }

    public void setIsFrom(String value) {
        preferences.edit().putString(AppConfig.PREF_SET_IS_FROM, value).apply();
    }

    public String getIsFrom() {
        return preferences.getString(AppConfig.PREF_SET_IS_FROM, "");
    }

    /**
     * The pick-up/drop type, pick-up type id and pick-up type name are three independent keys,
     * each changed only by its own setter.
     */
    public void setPickUpDropType(String value) {
        preferences.edit().putString(AppConfig.PREF_PICK_UP_DROP, value).apply();
    }

    public String getPickUpDropType() {
        return preferences.getString(AppConfig.PREF_PICK_UP_DROP, "");
    }

    public void setPickUpTypeId(String value) {
        preferences.edit().putString(AppConfig.PREF_PICK_UP_TYPE_ID, value).apply();
    }

    public void setPickUpTypeName(String value) {
        preferences.edit().putString(AppConfig.PREF_PICK_UP_TYPE_NAME, value).apply();
    }

    public String getPickUpTypeName() {
        return preferences.getString(AppConfig.PREF_PICK_UP_TYPE_NAME, "");
    }

    public void setRemarks(String value) {
        preferences.edit().putString(AppConfig.PREF_REMARKS, value).apply();
    }

    public String getRemarks() {
        return preferences.getString(AppConfig.PREF_REMARKS, "");
    }

    public void setServiceType(String value) {
        preferences.edit().putString(AppConfig.PREF_SERVICE_TYPE, value).apply();
    }

    public String getServiceType() {
        return preferences.getString(AppConfig.PREF_SERVICE_TYPE, "");
    }

    public void setAmcId(String value) {
        preferences.edit().putString(AppConfig.PREF_AMC_ID, value).apply();
    }

    public String getAmcId() {
        return preferences.getString(AppConfig.PREF_AMC_ID, "");
    }

    /**
     * The promo code id, name and description are three keys. setPromoCode() above writes yet
     * another key, AppConfig.PREF_PROMO_CODE, which none of these getters read.
     */
    public void setPromoCodeId(String value) {
        preferences.edit().putString(AppConfig.PREF_PROMO_CODE_ID, value).apply();
    }

    public String getPromoCodeId() {
        return preferences.getString(AppConfig.PREF_PROMO_CODE_ID, "");
    }

    public void setPromoCodeName(String value) {
        preferences.edit().putString(AppConfig.PREF_PROMO_CODE_NAME, value).apply();
    }

    public String getPromoCodeName() {
        return preferences.getString(AppConfig.PREF_PROMO_CODE_NAME, "");
    }

    public void setPromoCodeDesc(String value) {
        preferences.edit().putString(AppConfig.PREF_PROMO_CODE_DESC, value).apply();
    }

    public String getPromoCodeDesc() {
        return preferences.getString(AppConfig.PREF_PROMO_CODE_DESC, "");
    }

    /**
     * isFirstTimeLogin() returns false until true is stored here, and returns false again after
     * the key is cleared.
     */
    public void setLoginFirstTime(boolean value) {
        preferences.edit().putBoolean(AppConfig.PREF_IS_LOGIN_FIRST_TIME, value).apply();
    }

    public boolean isFirstTimeLogin() {
        return preferences.getBoolean(AppConfig.PREF_IS_LOGIN_FIRST_TIME, false);
    }

    /**
     * The two show flags default to true while every other boolean here defaults to false, so
     * clearing their keys turns the fields back on.
     */
    public void showOdoKm(boolean value) {
        preferences.edit().putBoolean(AppConfig.PREF_SHOW_ODO_KM, value).apply();
    }

    /** The fill-up form shows the odometer field until the user hides it in the settings. */
    public boolean isShowOdoKm() {
        return preferences.getBoolean(AppConfig.PREF_SHOW_ODO_KM, true);
    }

    public void showFuelQty(boolean value) {
        preferences.edit().putBoolean(AppConfig.PREF_SHOW_FUEL_QTY, value).apply();
    }

    /** The fill-up form shows the quantity and price fields until the user hides them in the settings. */
    public boolean isShowFuelQty() {
        return preferences.getBoolean(AppConfig.PREF_SHOW_FUEL_QTY, true);
    }

    public void setFirstTimeAddress(boolean value) {
        preferences.edit().putBoolean(AppConfig.PREF_FIRST_TIME_ADD, value).apply();
    }

    /**
     * Defaults to false when never stored or after clearPrefByKey(AppConfig.PREF_ORDER_ENABLE).
     */
    public void setCancelEnable(boolean value) {
        preferences.edit().putBoolean(AppConfig.PREF_ORDER_ENABLE, value).apply();
    }

    public boolean isCancelEnabled() {
        return preferences.getBoolean(AppConfig.PREF_ORDER_ENABLE, false);
    }

    /**
     * Defaults to false, so driver calling stays off until true is stored.
     */
    public void setDriverCallingEnable(boolean value) {
        preferences.edit().putBoolean(AppConfig.PREF_DRIVER_CALL_ENABLED, value).apply();
    }

    public boolean isDriverCallingEnable() {
        return preferences.getBoolean(AppConfig.PREF_DRIVER_CALL_ENABLED, false);
    }

    /**
     * Stored with putInt, so it must be read through getVehicleListSize(). It reads 0 when never
     * set, the same value as an empty list.
     */
    public void setVehicleListSize(int value) {
        preferences.edit().putInt(AppConfig.PREF_VEHICLE_LIST_SIZE, value).apply();
    }

    public int getVehicleListSize() {
        return preferences.getInt(AppConfig.PREF_VEHICLE_LIST_SIZE, 0);
    }
}
