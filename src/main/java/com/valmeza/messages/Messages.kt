/*
 * Holds message strings by key and returns the DEF placeholder for any key that has no entry.
 */
package com.valmeza.messages

class Messages {

    private val data = mutableMapOf<String, String>()

    fun get(key: String) = data.get(key) ?: DEF

    fun putAll(map: Map<String, String>) {
        data.putAll(map)
    }

    fun getMap(): Map<String, String> = data

    companion object {
        const val DEF = "<not set>"
    }

}
