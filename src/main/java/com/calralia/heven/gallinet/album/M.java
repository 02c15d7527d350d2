package com.calralia.heven.gallinet.album;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's preferences: id, photo (its file name under images/app_user/), id of the
 * last publication loaded.
 * An empty string stands for a value that was never set.
 */
public class M {

    private static final String PREF_NAME = "gallinet_user";
    private static final String KEY_ID = "id";
    private static final String KEY_PHOTO = "photo";
    private static final String KEY_ID_LAST_PUB_COM = "id_last_pub_com";
    private static final String KEY_FIRST_TIME_LAUNCH = "first_time_launch";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void put(String key, String value, Context context) {
        preferences(context).edit().putString(key, value).apply();
    }

    //pour l'identifiant de l'user
    public static String getID(Context context) {
        return preferences(context).getString(KEY_ID, "");
    }

    public static void setID(String id, Context context) {
        put(KEY_ID, id, context);
    }

    //pour la photo de l'user
    public static String getPhoto(Context context) {
        return preferences(context).getString(KEY_PHOTO, "");
    }

    public static void setPhoto(String photo, Context context) {
        put(KEY_PHOTO, photo, context);
    }

    //pour la dernière publication chargée
    public static String getIdLastPubCom(Context context) {
        return preferences(context).getString(KEY_ID_LAST_PUB_COM, "");
    }

    public static void setIdLastPubCom(String id, Context context) {
        put(KEY_ID_LAST_PUB_COM, id, context);
    }

    public static void setFirstTimeLaunch(boolean isFirstTime, Context context) {
        preferences(context).edit().putBoolean(KEY_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    public static void logOut(Context context) {
        preferences(context).edit().clear().apply();
    }
}
