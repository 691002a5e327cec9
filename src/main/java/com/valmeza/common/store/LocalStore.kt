package com.valmeza.common.store

/**
 * Key-value store of the application's local data.
 */
interface LocalStore {
    fun put(key: String, value: Any)
    /**
     * A missing or deleted key gives null here, while getOr gives the default.
     */
    fun get(key: String): Any?
    fun <T> getOr(key: String, default: T): T
    fun delete(key: String)
    fun save()
    fun load()
}
