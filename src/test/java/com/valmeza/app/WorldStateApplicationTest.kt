/*
 * Starts the real application headless. It checks that the title was taken from messages rather
 * than left as Messages.DEF, that simpleInitApp added two lights to the root node, and that the
 * JmeWorldStateBlock passed to the constructor is attached.
 */
package com.valmeza.app

import com.valmeza.messages.Messages
import com.valmeza.state.renderer.JmeWorldStateBlock
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test

class WorldStateApplicationTest {
    @Test
    fun `starts with the title from the messages, lights on and the world-state view attached`() {
        val app = WorldStateApplication().startHeadless()
        val title = app.context.settings.title
        assertNotEquals(Messages.DEF, title)
        assertEquals(app.messages.get("title"), title)
        assertEquals(2, app.rootNode.localLightList.size())
        assertNotNull(app.stateManager.getState(JmeWorldStateBlock::class.java))
        app.stop(true)
    }
}
