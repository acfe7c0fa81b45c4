/*
 * Static helpers that store and read the logged-in user's profile, login name and password,
 * start-page image URL and first-launch flag in the private preferences file named by CONFIGNAME.
 * Every method opens that file itself from the given context, so no set-up call is needed first.
 * Each writer commits synchronously before it returns. Readers return "" for an absent key, except
 * getUserID, which returns "0", and isFirst, which treats a missing key as the first launch.
 */
package com.bm.guirui.so;

import android.content.Context;
import android.content.SharedPreferences;

import com.bm.guirui.so.model.MyUserInfo;
import com.bm.guirui.so.model.UserInfo;

/**
 * 存储数据
 */
public class Config {

    /**
     * Reassigned by each method that uses it before reading or writing, so no method depends on a
     * value left by an earlier call.
     */
    private static SharedPreferences sp;
    public static final String CONFIGNAME = "config";//参数文件
    //登陆用户信息
    public static final String SP_LOGIN_USER = "user_login_user";
    public static final String SP_LOGIN_PASSWORD = "user_login_password";
    //当前登录用户信息
    public static final String SP_UID = "user_id";
    public static final String SP_PROJECTID = "user_project_id";
    public static final String SP_LEVEL = "user_level";
    public static final String SP_PHONE = "user_phone";
    public static final String SP_RENAME = "real_name";
    public static final String SP_GENDER = "user_gender";
    public static final String SP_HEAD = "user_head";
    public static final String SP_START_IMG = "start_image";
    public static final String SP_PRONAME = "user_projectname";
    public static final String SP_UUID = "user_uuid";
    public static final String SP_ADDRESS = "user_address";
    public static final String SP_INDEXS = "user_indexs";
    public static final String SP_ISHOUSEKEEPER = "isHouseKeeper";
    public static final String SP_ROLE = "role";
    public static final String SP_GROUPMENU = "groupMenu";

    /**
     * 保存用户信息
     *
     * @param context
     * @param userInfo
     */
    public static void saveUserInfo(Context context, UserInfo userInfo, String loginUser, String loginPassword) {
        // Writes the login pair and the full profile in a single commit; SP_GENDER is not written
        // by this overload.
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(SP_LOGIN_USER, loginUser);
        et.putString(SP_LOGIN_PASSWORD, loginPassword);
        et.putString(SP_UID, userInfo.getEmployeeId());
        et.putString(SP_PRONAME, userInfo.getProjectName());
        et.putString(SP_PHONE, userInfo.getMobile());
        et.putString(SP_HEAD, userInfo.getHeadPortraitUrl());
        et.putString(SP_RENAME, userInfo.getFullName());
        et.putString(SP_LEVEL, userInfo.getLevel());
        et.putString(SP_UUID, userInfo.getUuid());
        // The address key is cleared to an empty string on every save rather than taken from
        // userInfo.
        et.putString(SP_ADDRESS, "");
        et.putString(SP_INDEXS, userInfo.getIndexs());
        et.putString(SP_ISHOUSEKEEPER, userInfo.getIsHouseKeeper());
        et.putString(SP_PROJECTID, userInfo.getProjectId());
        et.putString(SP_ROLE, userInfo.getRole());
        et.putString(SP_GROUPMENU, userInfo.getGroupMenu());
        et.commit();
    }


    /**
     * 保存用户信息
     *
     * @param context
     * @param userInfos
     */
    public static void saveUserInfo(Context context, MyUserInfo userInfos) {
        // Updates only the phone, name, gender and head-image keys, with the gender key taking
        // getNamed(). Login name, password, ids, project and role from the other overload are
        // kept.
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(SP_PHONE, userInfos.getMobile());
        et.putString(SP_RENAME, userInfos.getFullName());
        et.putString(SP_GENDER, userInfos.getNamed());
        et.putString(SP_HEAD, userInfos.getHeadPortraitUrl());
        et.commit();
    }

    /**
     * 保存启动页图片
     *
     * @param context
     * @param url
     */
    public static void saveStart(Context context, String url) {
        // Stored under its own key, so logout and profile saves leave it untouched.
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(SP_START_IMG, url);
        et.commit();
    }

    public static String getIndex(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_INDEXS, "");
    }

    public static String getStart(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_START_IMG, "");
    }

    public static String getUserID(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        // Unlike the other getters the default is "0", so a caller testing for "" will not detect
        // a missing id.
        return sp.getString(SP_UID, "0");
    }

    //电话
    public static String getUserPhone(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_PHONE, "");
    }

    //名字
    public static String getReName(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_RENAME, "");
    }

    //性别
    public static String getGender(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_GENDER, "");
    }

    //头像
    public static String getHead(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_HEAD, "");
    }

    //职务
    public static String getLevel(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_LEVEL, "");
    }

    //是否管家
    public static String getIsHouseKeeper(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_ISHOUSEKEEPER, "");
    }

    public static String getGroupMenu(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_GROUPMENU, "");
    }

    public static void logout(Context context) {
        // Blanks only the stored login name and password; the profile keys remain until a later
        // saveUserInfo overwrites them.
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(SP_LOGIN_USER, "");
        et.putString(SP_LOGIN_PASSWORD, "");
        et.commit();
    }

    public static String getLoginU(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_LOGIN_USER, "");
    }

    public static String getLoginP(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_LOGIN_PASSWORD, "");
    }


    public static String getUuid(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_UUID, "");
    }

    public static String getProjectName(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_PRONAME, "");
    }

    public static String getAddress(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_ADDRESS, "");
    }

    public static String getProjectId(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_PROJECTID, "");
    }

    public static String getRole(Context context) {
        sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        return sp.getString(SP_ROLE, "");
    }

    /**
     * 获取是否为第一次登陆
     *
     * @param context 上下文对象
     */
    public static boolean isFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        // A missing key reads as 0, so a fresh install reports true until setIsFirst(context,
        // false) stores 1.
        int isFirst = sp.getInt("isFirst", 0);
        return (isFirst == 0) ? true : false;
    }

    /**
     * 设置首次登陆
     *
     * @param context 上下文对象
     */
    public static void setIsFirst(Context context, boolean isFirst) {
        SharedPreferences sp = context.getSharedPreferences(CONFIGNAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Inverted mapping: false is stored as 1 and true as 0, matching isFirst, which treats 0
        // as first.
        editor.putInt("isFirst", (isFirst==false) ? 1 : 0);
        editor.commit();
    }


    /**
     * 用户职位
     */
    public static final String LEVEL_DIRECTOR = "1";//项目主任
    /**
     * Level codes are strings, compared against what getLevel returns from preferences; "0" marks
     * an ordinary employee.
     */
    public static final String LEVEL_HOUSEKEEPER = "2";//管家
    public static final String LEVEL_MANAGER = "3";//区域经理
    public static final String LEVEL_CEO = "4";//运营主任

    public static final String LEVEL_WORKER = "0";//员工

}
