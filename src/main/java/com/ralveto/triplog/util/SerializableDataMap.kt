/*
 * Holds typed key-value data in six hash maps, one per value type, and can copy it all into an
 * Android Bundle. A put overwrites only within its own type's map, so one key can hold both an Int
 * and a String, and each getter reads only from its matching map.
 */
package com.ralveto.triplog.util

import android.os.Bundle

import java.io.Serializable

/**
 * A map for storing primitive serializable data types, that is Java primitives, String, and Serializable.
 */
class SerializableDataMap: Serializable {
    /**
     * Keys are separate per type: putInt("k", 1) leaves any String stored under "k" in place.
     */
    private val intMap: MutableMap<String, Int> = HashMap()
    private val stringMap: MutableMap<String, String> = HashMap()
    private val longMap: MutableMap<String, Long> = HashMap()
    private val floatMap: MutableMap<String, Float> = HashMap()
    private val doubleMap: MutableMap<String, Double> = HashMap()
    private val serializableMap: MutableMap<String, Serializable> = HashMap()
    fun putInt(key: String, value: Int) {
        intMap[key] = value
    }

    /**
     * Returns defValue only when the key is absent, so a stored value equal to defValue looks the
     * same to the caller.
     */
    fun getInt(key: String, defValue: Int): Int {
        return intMap[key] ?: defValue
    }

    fun putString(key: String, value: String) {
        stringMap[key] = value
    }

    /**
     * Unlike the numeric getters, this takes no default and returns null for a missing key.
     */
    fun getString(key: String): String? {
        return stringMap[key]
    }

    fun putLong(key: String, value: Long) {
        longMap[key] = value
    }

    fun getLong(key: String, defValue: Long): Long {
        return longMap[key] ?: defValue
    }

    fun putFloat(key: String, value: Float) {
        floatMap[key] = value
    }

    fun getFloat(key: String, defValue: Float): Float {
        return floatMap[key] ?: defValue
    }

    fun putDouble(key: String, value: Double) {
        doubleMap[key] = value
    }

    fun getDouble(key: String, defValue: Double): Double {
        return doubleMap[key] ?: defValue
    }

    fun putSerializable(key: String, value: Serializable) {
        serializableMap[key] = value
    }

    fun getSerializable(key: String, defValue: Serializable?): Serializable? {
        return serializableMap[key] ?: defValue
    }

    /**
     * A Bundle has one shared key space, so copy order matters: a key in both intMap and stringMap
     * ends up holding the String, because later puts replace earlier ones.
     */
    fun toBundle(): Bundle {
        val bundle = Bundle()
        for ((key, value) in intMap) bundle.putInt(key, value)
        for ((key, value) in stringMap) bundle.putString(key, value)
        for ((key, value) in longMap) bundle.putLong(key, value)
        for ((key, value) in floatMap) bundle.putFloat(key, value)
        for ((key, value) in doubleMap) bundle.putDouble(key, value)
        for ((key, value) in serializableMap) bundle.putSerializable(key, value)
        return bundle
    }
}
