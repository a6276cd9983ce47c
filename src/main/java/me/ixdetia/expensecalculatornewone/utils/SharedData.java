/*
 * Wraps one SharedPreferences file for user details, flags, the language key and JSON-encoded
 * lists. Setters only stage values on an editor created in the constructor. Nothing is written
 * until save() commits, and getters read committed values, so a value set without save is not seen
 * by a get. Each getter returns the stored value or, for a missing key, the matching field's
 * current value, and writes what it read back into that field. List methods convert through Gson,
 * using a TypeToken for the generic element type.
 */
package me.ixdetia.expensecalculatornewone.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import me.ixdetia.expensecalculatornewone.model.CashType;
import me.ixdetia.expensecalculatornewone.model.CategoryModel;
import me.ixdetia.expensecalculatornewone.model.NoteModel;

public class SharedData {

    private SharedPreferences _prefs;
    /**
     * There is one editor per instance, so separate SharedData instances stage changes
     * independently and each must call its own save.
     */
    private SharedPreferences.Editor _editor;
    /**
     * These fields are the defaults returned for missing keys and cache the last value read; the
     * setters never write them.
     */
    private String userName = "", password = "", emailID = "", userCountry = "";
    private Boolean isNotified = false;
    private boolean showAd = false;
    private int currentFragmentNumber = 0;
    /**
     * Default language key, returned when none has been saved.
     */
    private String KeyForLanguage = "bn";
    private boolean firstLaunch = true;

    public SharedData(Context ctx) {
        // MODE_PRIVATE limits the file to this app, and every instance opens the same file, so all
        // instances see the same committed values.
        _prefs = ctx.getSharedPreferences("appownerprefs", Context.MODE_PRIVATE);
        _editor = _prefs.edit();
    }

    public void save() {
        if (null == _editor)
            return;

        // commit writes synchronously, so the staged values are stored by the time save returns.
        _editor.commit();
    }

    public void setUserName(String _userName) {
        if (null == _editor)
            return;
        _editor.putString("userName", _userName);
    }

    public String getUserName() {
        if (null == _prefs)
            return "";
        else
            return userName = _prefs.getString("userName", userName);
    }

    public void setIsNotified(boolean isNotified) {
        if (null == _editor)
            return;
        _editor.putBoolean("isNotified", isNotified);
    }

    /**
     * Returns false when the key was never written.
     */
    public boolean getNofified() {
        if (null == _prefs)
            return false;
        else
            return isNotified = _prefs.getBoolean("isNotified", isNotified);
    }

    public void setEmailID(String _emailID) {
        if (null == _editor)
            return;
        _editor.putString("emailID", _emailID);
    }

    public String getEmailID() {
        if (null == _prefs)
            return "";
        else
            return emailID = _prefs.getString("emailID", emailID);
    }

    public void setPassword(String _password) {
        if (null == _editor)
            return;
        _editor.putString("password", _password);
    }

    public String getPassword() {
        if (null == _prefs)
            return "";
        else
            return password = _prefs.getString("password", password);
    }

    public void setUserCountry(String _userCountry) {
        if (null == _editor)
            return;
        _editor.putString("userCountry", _userCountry);
    }

    public String getUserCountry() {
        if (null == _prefs)
            return "";
        else
            return userCountry = _prefs.getString("userCountry", userCountry);
    }

    public void setCurrentFragmentNumber(int fragment) {
        if (null == _editor)
            return;
        _editor.putInt("currentFragmentNumber", fragment);
    }

    /**
     * Returns 0 when no fragment number has been saved.
     */
    public int getCurrentFragmentNumber() {
        if (null == _prefs)
            return 0;
        else
            return currentFragmentNumber = _prefs.getInt("currentFragmentNumber", currentFragmentNumber);
    }

    public void setfirstLaunch(boolean first) {
        if (null == _editor)
            return;
        _editor.putBoolean("firstLaunch", first);
    }

    /**
     * Defaults to true, so a fresh install reports a first launch until setfirstLaunch(false) is
     * saved.
     */
    public boolean isfirstLaunch() {
        if (null == _prefs)
            return true;
        else
            return firstLaunch = _prefs.getBoolean("firstLaunch", firstLaunch);
    }

    public void setShowAd (boolean show) {
        if(null == _editor)
            return;
        _editor.putBoolean("showAd", show);
    }

    public boolean isShowAd() {
        if (null == _prefs)
            return false;
        else
            return showAd = _prefs.getBoolean("showAd", showAd);
    }

    public void setKeyForLanguage(String key) {
        if (null == _editor)
            return;
        _editor.putString("KeyForLanguage", key);
    }

    /**
     * Falls back to "bn" both when preferences are missing and when the key is unset, matching the
     * field's initial value.
     */
    public String getKeyForLanguage() {
        if (null == _prefs)
            return "bn";
        else
            return KeyForLanguage = _prefs.getString("KeyForLanguage", KeyForLanguage);
    }

    /**
     * Serializes the list to JSON. If Gson throws, an empty string is stored instead, which the
     * matching getter reads back as an empty list.
     */
    public void setExpenseReasonList(ArrayList<CategoryModel> arrayClass) {
        if (_editor == null)
            return;
        String json = "";
        try {
            Gson gson = new Gson();
            json = gson.toJson(arrayClass);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        _editor.putString("expenseReasonList", json);
    }

    public ArrayList<CategoryModel> getExpenseReasonList() {
        if (_prefs == null)
            return new ArrayList<CategoryModel>();
        // Starts as an empty list, so a parse failure caught below still returns a non-null empty
        // list.
        ArrayList<CategoryModel> arrayClass = new ArrayList<CategoryModel>();
        String json;
        Type type;
        try {
            // The anonymous TypeToken subclass keeps the generic element type, which
            // ArrayList.class alone would lose to erasure.
            type = new TypeToken<ArrayList<CategoryModel>>() {}.getType();
            // A missing key reads as an empty string, which Gson parses to null; the null check
            // below replaces it.
            json = _prefs.getString("expenseReasonList", "");
            Gson gson = new Gson();
            // Malformed JSON throws here and is caught, leaving the empty list created above.
            arrayClass = gson.fromJson(json, type);
            if (arrayClass == null)
                arrayClass = new ArrayList<CategoryModel>();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return arrayClass;
    }

    /**
     * Uses the same encoding as the expense list, stored under its own key.
     */
    public void setIncomeReasonList(ArrayList<CategoryModel> arrayClass) {
        if (_editor == null)
            return;
        String json = "";
        try {
            Gson gson = new Gson();
            json = gson.toJson(arrayClass);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        _editor.putString("incomeReasonList", json);
    }

    /**
     * Same decoding and empty-list fallbacks as getExpenseReasonList, reading the income key.
     */
    public ArrayList<CategoryModel> getIncomeReasonList() {
        if (_prefs == null)
            return new ArrayList<CategoryModel>();
        ArrayList<CategoryModel> arrayClass = new ArrayList<CategoryModel>();
        String json;
        Type type;
        try {
            type = new TypeToken<ArrayList<CategoryModel>>() {}.getType();
            json = _prefs.getString("incomeReasonList", "");
            Gson gson = new Gson();
            arrayClass = gson.fromJson(json, type);
            if (arrayClass == null)
                arrayClass = new ArrayList<CategoryModel>();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return arrayClass;
    }

    /**
     * Same JSON encoding as the category lists, with NoteModel elements.
     */
    public void setNoteList(ArrayList<NoteModel> arrayClass) {
        if (_editor == null)
            return;
        String json = "";
        try {
            Gson gson = new Gson();
            json = gson.toJson(arrayClass);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        _editor.putString("noteList", json);
    }

    /**
     * Decodes notes with the same null and exception fallbacks as the other list getters.
     */
    public ArrayList<NoteModel> getNoteList() {
        if (_prefs == null)
            return new ArrayList<NoteModel>();
        ArrayList<NoteModel> arrayClass = new ArrayList<NoteModel>();
        String json;
        Type type;
        try {
            type = new TypeToken<ArrayList<NoteModel>>() {}.getType();
            json = _prefs.getString("noteList", "");
            Gson gson = new Gson();
            arrayClass = gson.fromJson(json, type);
            if (arrayClass == null)
                arrayClass = new ArrayList<NoteModel>();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return arrayClass;
    }

    /**
     * Same JSON encoding, stored under the cashTypeList key.
     */
    public void setCashTypeList(ArrayList<CashType> arrayClass) {
        if (_editor == null)
            return;
        String json = "";
        try {
            Gson gson = new Gson();
            json = gson.toJson(arrayClass);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        _editor.putString("cashTypeList", json);
    }

    /**
     * Same decoding and fallbacks, with a TypeToken for CashType elements.
     */
    public ArrayList<CashType> getCashTypeList() {
        if (_prefs == null)
            return new ArrayList<CashType>();
        ArrayList<CashType> arrayClass = new ArrayList<CashType>();
        String json;
        Type type;
        try {
            type = new TypeToken<ArrayList<CashType>>() {
            }.getType();
            json = _prefs.getString("cashTypeList", "");
            Gson gson = new Gson();
            arrayClass = gson.fromJson(json, type);
            if (arrayClass == null)
                arrayClass = new ArrayList<CashType>();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return arrayClass;
    }





}
