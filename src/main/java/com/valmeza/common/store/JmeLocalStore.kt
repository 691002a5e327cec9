/*
 * Implements LocalStore over jME AppSettings persisted under the given name: loaded at
 * construction, changed in memory, and written out on save or at finalization after a put.
 */
package com.valmeza.common.store

import com.jme3.system.AppSettings
import org.slf4j.LoggerFactory

class JmeLocalStore(private val settings: AppSettings, private val name: String) : LocalStore {
    private val log = LoggerFactory.getLogger(JmeLocalStore::class.java)
    private var needSave = false

    init {
        settings.load(name)
    }

    override fun put(key: String, value: Any) {
        settings[key] = value
        needSave = true
    }

    override fun get(key: String): Any? {
        return settings[key]
    }

    override fun <T> getOr(key: String, default: T): T {
        // A missing key or stored null yields default; the cast is unchecked, so a wrong type
        // fails only where the caller uses the value.
        val value = settings[key] ?: return default
        return value as T
    }

    override fun delete(key: String) {
        settings.remove(key)
    }

    override fun save() {
        log.info("save, needSave: $needSave")
        settings.save(name)
    }

    override fun load() {
        settings.load(name)
    }

    fun finalize() {
        if (needSave) {
            save()
        }
    }
}
