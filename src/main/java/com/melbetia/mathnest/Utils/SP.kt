/*
 * Wraps the context's default SharedPreferences in typed getters and setters, each setter writing
 * one key through a fresh editor and committing synchronously. Getters fall back to a supplied
 * default or to 0, 0f or false when the key is absent.
 */
package com.melbetia.mathnest.Utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class SP(context: Context) {
    /**
     * Default preferences file for the given context, fetched once here and used by every method.
     */
    internal val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun setString(context: Context, key: String, Value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(key, Value)
        // commit() writes to storage on the calling thread before returning; its success result is
        // discarded.
        editor.commit()
    }

    fun getString(context: Context, key: String, defaultValue: String): String? {
        return sharedPreferences.getString(key, defaultValue)
    }

    fun setInteger(context: Context, key: String, value: Int?) {
        val editor = sharedPreferences.edit()
        // A null value throws NullPointerException here, so null can never remove the key.
        editor.putInt(key, value!!)
        editor.commit()
    }


    fun getInteger(context: Context, key: String): Int? {
        // A missing key reads as 0, which looks the same as a stored 0; the overload below takes
        // another default.
        return sharedPreferences.getInt(key, 0)
    }

    fun setFloat(context: Context, key: String, value: Float?) {
        val editor = sharedPreferences.edit()
        editor.putFloat(key, value!!)
        editor.commit()
    }


    fun getFloat(context: Context, key: String): Float? {
        return sharedPreferences.getFloat(key, 0f)
    }

    fun getInteger(context: Context, key: String, defaultValue: Int): Int? {
        return sharedPreferences.getInt(key, defaultValue)
    }


    fun setBoolean(context: Context, key: String, value: Boolean?) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, value!!)
        editor.commit()
    }


    fun getBoolean(context: Context, key: String): Boolean? {
        return sharedPreferences.getBoolean(key, false)
    }

    fun getBoolean(context: Context, key: String, defaultValue: Boolean?): Boolean? {
        // A null default throws before the lookup happens.
        return sharedPreferences.getBoolean(key, defaultValue!!)
    }

    fun setLong(context: Context, key: String, value: Long) {
        val editor = sharedPreferences.edit()
        editor.putLong(key, value)
        editor.commit()
    }


    fun getLong(context: Context, key: String, value: Long): Long {
        return sharedPreferences.getLong(key, value)
    }

    fun clearSharedPreferences(context: Context) {
        val editor = sharedPreferences.edit()
        // Removes every key in the default file, including ones written outside this class.
        editor.clear()
        editor.commit()
    }
}
