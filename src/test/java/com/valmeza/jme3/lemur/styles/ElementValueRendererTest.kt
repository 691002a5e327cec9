/*
 * Checks ElementValueRenderer inside onJme. With no existing view, getView builds a Label from the
 * toString function, so 7 becomes "#7", at the given font size. When that label is passed back
 * with 8, it must return the same instance with text "#8".
 */
package com.valmeza.jme3.lemur.styles

import com.simsilica.lemur.Label
import com.valmeza.app.TestApp
import com.valmeza.app.onJme
import com.valmeza.app.startHeadless
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class ElementValueRendererTest {
    @Test
    fun `gives a label with the value's text and font size, and reuses an existing one`() {
        val app = TestApp().startHeadless()
        app.onJme {
            val renderer = ElementValueRenderer<Int>(fontSize = 20f, toString = { "#$it" })
            val label = renderer.getView(7, false, null) as Label
            assertEquals("#7", label.text)
            assertEquals(20f, label.fontSize)

            assertSame(label, renderer.getView(8, false, label))
            assertEquals("#8", label.text)
        }
        app.stop(true)
    }
}
