/*
 * Round-trips a JmeLocalStore through save and a second store of the same name, which has to load
 * on construction because load is never called. Values that were put come back with their types,
 * getOr falls back only for absent keys, and a key deleted before save stays absent.
 */
package com.valmeza.common.store

import com.jme3.system.AppSettings
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class JmeLocalStoreTest {
    @Test
    fun `saved values are loaded by a new store of that name, deleted ones are not`() {
        val store: LocalStore = JmeLocalStore(AppSettings(false), "valmeza-test-store")
        store.put("score", 42)
        store.put("player", "neo")
        store.put("gone", true)
        store.delete("gone")
        store.save()

        val loaded: LocalStore = JmeLocalStore(AppSettings(false), "valmeza-test-store")
        assertEquals(42, loaded.get("score"))
        assertEquals("neo", loaded.getOr("player", "nobody"))
        assertEquals("nobody", loaded.getOr("missing", "nobody"))
        assertNull(loaded.get("gone"))
    }
}
