package com.example.gallery.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The app's default SharedPreferences. Each put is applied at once, so a value read right after
 * it is the one just written. Lists of strings are kept as JSON.
 */
public class Preferenc {

    private final SharedPreferences preferences;

    public Preferenc(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Gives "" when nothing is stored under the key.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Gives an empty list when nothing is stored under the key.
     */
    public ArrayList<String> getListString(String key) {
        ArrayList<String> list = new Gson().fromJson(getString(key), new TypeToken<ArrayList<String>>() {
        }.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    public void putListString(String key, ArrayList<String> list) {
        putString(key, new Gson().toJson(list));
    }
}
