/*
 * Loads the en and ru bundles through MessagesService and compares their title entries, and
 * expects Messages.DEF for a missing key. It also checks that setLanguage on an unstarted TestApp
 * changes what app.messages returns.
 */
package com.valmeza.messages

import com.valmeza.app.TestApp
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class MessagesServiceTest {
    @Test
    fun `loads en and ru, gives DEF for an unknown key, and switches the app's language`() {
        val service = MessagesService()
        assertEquals("World state", service.load("en").get("title"))
        assertEquals("Состояние мира", service.load("ru").get("title"))
        assertEquals(Messages.DEF, service.load("en").get("no.such.key"))

        val app = TestApp()
        app.setLanguage("ru")
        assertEquals("Состояние мира", app.messages.get("title"))
    }
}
