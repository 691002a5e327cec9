/*
 * Tests WsStateRenderer.render on a plain Node, with one headless TestApp shared by all tests and
 * stopped in @AfterAll. Each render call gets a whole WorldState. The node must then hold one
 * child per drawn object, named by its id and matching its shape and pose, and children of objects
 * missing from the state are removed. A second test registers a model type and checks that the
 * model is scaled to the body's half size and plays the requested action.
 */
package com.valmeza.state.renderer

import com.jme3.anim.AnimComposer
import com.jme3.bounding.BoundingBox
import com.jme3.math.Quaternion
import com.jme3.math.Vector3f
import com.jme3.renderer.queue.RenderQueue
import com.jme3.scene.Geometry
import com.jme3.scene.Node
import com.jme3.scene.shape.Box
import com.jme3.scene.shape.Cylinder
import com.jme3.scene.shape.Sphere
import com.valmeza.app.TestApp
import com.valmeza.app.startHeadless
import com.valmeza.messages.data.obj.DataObject
import com.valmeza.messages.data.props.DataBody
import com.valmeza.messages.data.props.DataColor
import com.valmeza.messages.data.props.DataDynamic
import com.valmeza.messages.data.props.DataRender
import com.valmeza.messages.geometry.DataQuaternion
import com.valmeza.messages.geometry.DataShape
import com.valmeza.messages.geometry.DataVector3f
import com.valmeza.physics.bullet.WorldState
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.util.UUID

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class WsStateRendererTest {
    private val app = TestApp().startHeadless()
    private val renderer = WsStateRenderer(app)
    private val node = Node("ws")

    /**
     * Every object built here has half size 1, 2, 1 and the same colour, while alpha, type,
     * action, id and rotation vary per call.
     */
    private fun obj(
        shape: DataShape, x: Float, alpha: Float = 1f, type: String = "", action: String? = null,
        id: UUID = UUID.randomUUID(), rotation: DataQuaternion = DataQuaternion(0f, 0f, 0f, 1f)
    ) = DataObject(
        id, DataRender(type, DataColor(0.5f, 0.5f, 1f, alpha), action), DataBody(shape, DataVector3f(1f, 2f, 1f)),
        DataDynamic(DataVector3f(x, 0f, 0f), rotation)
    )

    private fun child(obj: DataObject) = node.getChild(obj.id.toString())

    @AfterAll
    fun stop() = app.stop(true)

    @Test
    fun `draws the shapes where they are, not the invisible ones, follows them and removes what is gone`() {
        val box = obj(DataShape.BOX, -3f)
        val sphere = obj(DataShape.SPHERE, 0f, alpha = 0.5f)
        val cylinder = obj(DataShape.CYLINDER, 3f)
        val clear = obj(DataShape.BOX, 5f, alpha = 0f)
        val invisible = obj(DataShape.BOX, 6f, type = "def.invisible")
        val unregistered = obj(DataShape.BOX, 7f, alpha = 0.5f, type = "crate")
        renderer.render(node, WorldState("w", listOf(box, sphere, cylinder, clear, invisible, unregistered)))

        // Six objects go in and four come out: clear (alpha 0) and invisible (type def.invisible)
        // draw nothing, while unregistered, with an unknown type, still gets a child.
        assertEquals(4, node.quantity)
        assertEquals(RenderQueue.Bucket.Transparent, child(unregistered).queueBucket)
        assertTrue((child(box) as Geometry).mesh is Box)
        assertTrue((child(sphere) as Geometry).mesh is Sphere)
        assertTrue((child(cylinder) as Geometry).mesh is Cylinder)
        assertEquals(Vector3f(3f, 0f, 0f), child(cylinder).localTranslation)
        // Alpha 0.5 sends the sphere to the Transparent bucket, while the box with alpha 1 stays
        // Opaque.
        assertEquals(RenderQueue.Bucket.Transparent, child(sphere).queueBucket)
        assertEquals(RenderQueue.Bucket.Opaque, child(box).queueBucket)

        val turn = DataQuaternion(0f, 0.7071f, 0f, 0.7071f)
        val moved = obj(DataShape.BOX, 1f, id = box.id, rotation = turn)
        // The second state keeps the box's id with a new pose and drops everything else, so the
        // cylinder's child must go and the box's child must follow the new location and rotation.
        renderer.render(node, WorldState("w", listOf(moved, sphere)))
        assertEquals(2, node.quantity)
        assertNull(child(cylinder))
        assertEquals(Vector3f(1f, 0f, 0f), child(box).localTranslation)
        assertEquals(Quaternion(0f, 0.7071f, 0f, 0.7071f), child(box).localRotation)
    }

    @Test
    fun `a registered model type loads the model, fits it to halfSize and plays the action`() {
        // The type name oto links these options, a model path and two empty strings, to objects
        // whose render type is oto.
        renderer.registerRender("oto", DataRenderOptions("Models/Oto/Oto.mesh.xml", "", ""))
        val walking = obj(DataShape.BOX, 0f, type = "oto", action = "Walk")
        renderer.render(node, WorldState("w", listOf(walking)))

        val model = (child(walking) as Node).children.first()
        val bound = model.worldBound as BoundingBox
        // The model's bounds must match halfSize 1, 2, 1, with y extent 2 and x extent 1, so it is
        // fitted on both axes.
        assertEquals(2f, bound.yExtent, 0.01f)
        assertEquals(1f, bound.xExtent, 0.01f)
        val layer = model.getControl(AnimComposer::class.java).getLayer(AnimComposer.DEFAULT_LAYER)
        assertEquals("Walk", layer.currentActionName)

        // Same id with action stand: the layer of the model already loaded switches its action,
        // which the old layer reference shows.
        renderer.render(node, WorldState("w", listOf(obj(DataShape.BOX, 0f, type = "oto", action = "stand", id = walking.id))))
        assertEquals("stand", layer.currentActionName)
    }
}
