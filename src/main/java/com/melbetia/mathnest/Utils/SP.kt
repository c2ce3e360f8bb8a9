package com.melbetia.mathnest.Utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class SP(context: Context) {
    internal var sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun setString(context: Context, key: String, Value: String) {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences!!.edit()
        editor.putString(key, Value)
        editor.commit()
    }

    fun getString(context: Context, key: String, defaultValue: String): String? {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences!!.getString(key, defaultValue)
    }

    fun setInteger(context: Context, key: String, value: Int?) {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences!!.edit()
        editor.putInt(key, value!!)
        editor.commit()
    }


    fun getInteger(context: Context, key: String): Int? {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences!!.getInt(key, 0)
    }

    fun setFloat(context: Context, key: String, value: Float?) {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences!!.edit()
        editor.putFloat(key, value!!)
        editor.commit()
    }


    fun getFloat(context: Context, key: String): Float? {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences!!.getFloat(key, 0f)
    }

    fun getInteger(context: Context, key: String, defaultValue: Int): Int? {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences!!.getInt(key, defaultValue)
    }


    fun setBoolean(context: Context, key: String, value: Boolean?) {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences!!.edit()
        editor.putBoolean(key, value!!)
        editor.commit()
    }


    fun getBoolean(context: Context, key: String): Boolean? {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences!!.getBoolean(key, false)
    }

    fun getBoolean(context: Context, key: String, defaultValue: Boolean?): Boolean? {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences!!.getBoolean(key, defaultValue!!)
    }

    fun setLong(context: Context, key: String, value: Long) {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences!!.edit()
        editor.putLong(key, value)
        editor.commit()
    }


    fun getLong(context: Context, key: String, value: Long): Long {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences!!.getLong(key, value)
    }

    fun clearSharedPreferences(context: Context) {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences!!.edit()
        editor.clear()
        editor.commit()
    }
}
