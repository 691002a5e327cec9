/*
 * Exercises BaseLemurState through Windows, which exposes win and center. Within one frame, win
 * must return the same Container for a repeated name and a new one for another name. center must
 * keep a labelled window wholly inside the camera's width and height, and disabling the state must
 * detach the window from the GUI node.
 */
package com.valmeza.jme3.lemur

import com.simsilica.lemur.Container
import com.simsilica.lemur.Label
import com.valmeza.app.TestApp
import com.valmeza.app.await
import com.valmeza.app.onJme
import com.valmeza.app.startHeadless
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTimeoutPreemptively
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.time.Duration

class BaseLemurStateTest {
    class Windows : BaseLemurState("windows") {
        fun window(name: String) = win(name)
        fun centre(win: Container) = center(win)
    }

    @Test
    fun `one window per name, centred inside the screen, removed on disable`() {
        val app = TestApp().startHeadless()
        val state = Windows()
        app.stateManager.attach(state)
        await { state.isInitialized }
        app.onJme {
            val win = state.window("main")
            assertSame(win, state.window("main"))
            assertNotSame(win, state.window("other"))

            win.addChild(Label("Hello"))
            app.guiNode.attachChild(win)
            state.centre(win)
            // Lemur elements hang down from their translation, so the checks below treat the
            // window as spanning x to x+width and y-height to y.
            val size = win.preferredSize.mult(win.localScale)
            val at = win.localTranslation
            assertTrue(at.x >= 0 && at.x + size.x <= app.camera.width, "x: ${at.x}, width: ${size.x}")
            assertTrue(at.y - size.y >= 0 && at.y <= app.camera.height, "y: ${at.y}, height: ${size.y}")

            state.isEnabled = false
            assertNull(win.parent)
        }
        // an empty window has no width to scale up to the screen's
        assertTimeoutPreemptively(Duration.ofSeconds(5)) { state.centre(Container()) }
        app.stop(true)
    }
}
