/*
 * Persists the signed-in user's session data, profile fields, counters, location and server domain
 * as key-value pairs in one private SharedPreferences file named app_config, obtained through the
 * application object. Every getter reads straight from that file with its own per-key default.
 * Every setter opens a fresh editor and calls apply(), so the next get sees the new value at once
 * while the disk write happens in the background. Counts are kept as strings that callers must
 * parse, and only two flags are stored as booleans.
 */
package com.evlazo.conference.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlazo.conference.app.App;

public class ShareUtils {
    /**
     * Looks the file up again on every call and needs App.getApp() to return the application
     * object. The platform caches SharedPreferences by name, so repeated lookups reach the same
     * in-memory data.
     */
    public static SharedPreferences getShare() {
        return App.getApp().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new editor, and changes staged on one editor are not seen by another.
     * Every setter below stages one key and applies it, so setting several keys issues several
     * separate writes.
     */
    public static SharedPreferences.Editor getEditor() {
        return getShare().edit();
    }

    /**
     * Returns an empty string, not null, when no token has been stored.
     */
    public static String getToken(){
        return getShare().getString("token","");
    }

    public static String getMemberName(){
        return getShare().getString("member_name","");
    }

    public static String getMemberId(){
        return getShare().getString("member_id","");
    }

    /**
     * Unlike most profile strings, the avatar falls back to a fixed non-empty value when unset. An
     * empty result therefore means an empty string was actually saved.
     */
    public static String getAvatar() {
        return getShare().getString("avatar","23");
    }

    public static void setMemberName(String name){
        getEditor().putString("member_name",name).apply();
    }

    /**
     * The two authorisation states are strings that default to "0" when never set. The setters
     * store whatever text the caller passes, with no check.
     */
    public static String getRealAuth() {
        return getShare().getString("real_auth","0");
    }

    public static void setRealAuth(String realAuth) {
        getEditor().putString("real_auth",realAuth).apply();
    }

    public static String getStoreAuth() {
        return getShare().getString("store_auth","0");
    }

    public static void setStoreAuth(String storeAuth) {
        getEditor().putString("store_auth",storeAuth).apply();
    }

    /**
     * The key is spelled salemanPermission here and in getSaleManPermission, so the two must
     * change together.
     */
    public static void setSaleManPermission(boolean saleManPermission) {
        getEditor().putBoolean("salemanPermission",saleManPermission).apply();
    }

    public static void setHasStoreLocation(boolean hasStoreLocation) {
        getEditor().putBoolean("hasStoreLocation",hasStoreLocation).apply();
    }

    public static boolean getHasStoreLocation() {
        return getShare().getBoolean("hasStoreLocation",false);
    }

    public static boolean getSaleManPermission() {
        return getShare().getBoolean("salemanPermission",false);
    }

    public static String getBizId() {
        return getShare().getString("bizId","0");
    }

    public static void setBizId(String id) {
        getEditor().putString("bizId",id).apply();
    }

    public static void setMemberId(String id){
        getEditor().putString("member_id",id).apply();
    }

    public static void setToken(String token){
        getEditor().putString("token",token).apply();
    }

    public static void setAvatar(String avatar) {
        getEditor().putString("avatar",avatar).apply();
    }

    /**
     * Counts are saved exactly as the strings the caller passes, with nothing checking that they
     * are numeric. Their getters default to "0".
     */
    public static void setFansNum(String fansNum) {
        getEditor().putString("fans_num",fansNum).apply();
    }

    public static String getFansNum() {
        return getShare().getString("fans_num","0");
    }

    public static void setFollowNum(String followNum) {
        getEditor().putString("follow_num",followNum).apply();
    }

    public static String getFollowNum() {
        return getShare().getString("follow_num","0");
    }

    public static void setFabulousNum(String fabulousNum) {
        getEditor().putString("fabulous_num",fabulousNum).apply();
    }

    public static String getFabulousNum() {
        return getShare().getString("fabulous_num","0");
    }

    public static void setVideoNum(String videoNum) {
        getEditor().putString("video_num",videoNum).apply();
    }

    public static String getVideoNum() {
        return getShare().getString("video_num","0");
    }

    public static void setActivityNum(String activityNum) {
        getEditor().putString("activity_num",activityNum).apply();
    }

    public static String getActivityNum() {
        return getShare().getString("activity_num","0");
    }

    /**
     * Longitude and latitude are strings that each default to "0", so an unset location reads as
     * 0,0 once parsed.
     */
    public static void setLongitude(String longitude) {
        getEditor().putString("longitude",longitude).apply();
    }

    public static String getLongitude() {
        return getShare().getString("longitude","0");
    }

    public static void setLatitude(String latitude) {
        getEditor().putString("latitude",latitude).apply();
    }

    public static String getLatitude() {
        return getShare().getString("latitude","0");
    }

    public static void setDescription(String description) {
        getEditor().putString("description",description).apply();
    }

    public static String getDescription() {
        return getShare().getString("description","");
    }

    public static void setBirthday(String birthday) {
        getEditor().putString("birthday",birthday).apply();
    }

    public static String getBirthday() {
        return getShare().getString("birthday","");
    }

    public static void setNumber(String number) {
        getEditor().putString("number",number).apply();
    }

    /**
     * Unset, this reads as a six-digit string of zeros.
     */
    public static String getNumber() {
        return getShare().getString("number","000000");
    }

    public static void setAddress(String address) {
        getEditor().putString("address",address).apply();
    }

    public static String getAddress() {
        return getShare().getString("address","南京");
    }

    public static String getSex() {
        return getShare().getString("sex","男");
    }

    /**
     * Maps an int code to a stored label. Both 0 and 1 store the same label, which is also the
     * default getSex returns. Any other value, such as 2 or -1, stores the other label.
     */
    public static void setSex(int sex) {
        if (sex == 0){
            getEditor().putString("sex","男").apply();
        }else if (sex == 1){
            getEditor().putString("sex","男").apply();
        }else {
            getEditor().putString("sex","女").apply();
        }
    }

    /**
     * Stored under the key mobile. getPhone falls back to a fixed non-empty value when nothing has
     * been saved.
     */
    public static void setPhone(String mobile) {
        getEditor().putString("mobile",mobile).apply();
    }

    public static String getPhone() {
        return getShare().getString("mobile","13888888888");
    }

    public static void setVideoTypeId(String videoTypeId) {
        getEditor().putString("video_type_id",videoTypeId).apply();
    }

    public static String getVideoTypeId() {
        return getShare().getString("video_type_id","1");
    }

    public static void setVideoTypeName(String videoTypeName) {
        getEditor().putString("video_type_name",videoTypeName).apply();
    }

    public static String getVideoTypeName() {
        return getShare().getString("video_type_name","分类");
    }

    public static void setUserId(String userId) {
        getEditor().putString("user_id",userId).apply();
    }

    /**
     * An unset user id reads as "-1", while an unset member id reads as "", so checks for a
     * missing id differ between the two.
     */
    public static String getUserId() {
        return getShare().getString("user_id","-1");
    }

    public static String getVideoLikeNum() {
        return getShare().getString("video_like_num","0");
    }

    public static void setVideoLikeNum(String likeNum) {
        getEditor().putString("video_like_num",likeNum).apply();
    }

    /**
     * Getter and setter share the key regIds and hold a single string, which is empty when unset.
     */
    public static String getRegId() {
        return getShare().getString("regIds","");
    }

    public static void setRegId(String id) {
        getEditor().putString("regIds",id).apply();
    }

    public static String getCity() {
        return getShare().getString("city","");
    }

    public static void setCity(String city) {
        getEditor().putString("city",city).apply();
    }

    public static String getProvince() {
        return getShare().getString("province","");
    }

    public static void setProvince(String province) {
        getEditor().putString("province",province).apply();
    }

    /**
     * Falls back to Urls.baseIpUrl when no domain has been saved. setDomain only writes this
     * preference; it changes no Urls field, since those values were fixed when Urls was loaded.
     */
    public static String getDomain() {
        return getShare().getString("domain",Urls.baseIpUrl);
    }

    public static void setDomain(String domain) {
        getEditor().putString("domain",domain).apply();
    }
}
