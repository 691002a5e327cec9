/*
 * Keeps a jME scene node in step with a physics WorldState: each render call walks the world's
 * object ids, creates a spatial for any id not yet in the node, then copies location and rotation
 * and drives an animation action. A spatial comes either from a loaded model, when the object's
 * render type is registered with a model, or from a primitive mesh chosen by body shape with a lit
 * material coloured from the object. Existing children are never rebuilt, so registerRender only
 * affects objects first seen after it. actionPerObjects remembers each object's last action and is
 * cleared when its child is detached.
 */
package com.valmeza.state.renderer

import com.valmeza.messages.data.obj.DataObject
import com.valmeza.messages.data.props.DataColor
import com.valmeza.messages.geometry.DataShape
import com.valmeza.physics.bullet.WorldState
import com.jme3.anim.AnimComposer
import com.jme3.app.Application
import com.jme3.asset.AssetManager
import com.jme3.bounding.BoundingBox
import com.jme3.material.Material
import com.jme3.material.RenderState
import com.jme3.math.ColorRGBA
import com.jme3.renderer.queue.RenderQueue
import com.jme3.scene.Geometry
import com.jme3.scene.Node
import com.jme3.scene.Spatial
import com.jme3.scene.shape.Box
import com.jme3.scene.shape.Cylinder
import com.jme3.scene.shape.Sphere
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.UUID
import java.util.function.Consumer

class WsStateRenderer(private val app: Application) {

    private val log: Logger = LoggerFactory.getLogger(WsStateRenderer::class.java)
    /**
     * Render options keyed by render type name; an unknown type has no entry here.
     */
    private val renderTypes: MutableMap<String, DataRenderOptions> = mutableMapOf()

    private var assetManager: AssetManager = app.assetManager

    /**
     * Last action set per object id, so an action is only applied when it changes.
     */
    private val actionPerObjects : MutableMap<UUID, String> = mutableMapOf()

    /**
     * Template for every geometry material; materialByTexture clones it so each object's colours
     * stay separate.
     */
    private var baseMaterial = Material(assetManager, "Common/MatDefs/Light/Lighting.j3md")

    init {
        // Default options, with pond textures, registered under the empty type name.
        renderTypes.put("", DataRenderOptions("",
            "Textures/Terrain/Pond/Pond.jpg",
            "Textures/Terrain/Pond/Pond_normal.png"))
        renderTypes.put("def.invisible", DataRenderOptions("", "", ""))
    }

    /**
     * Overwrites any existing entry with the same name.
     */
    fun registerRender(name: String, renderOpt: DataRenderOptions) {
        renderTypes.put(name, renderOpt)
    }

    fun render(wsNode: Node, ws: WorldState) {
        renderObjects(wsNode, ws)
    }

    /**
     * Model nodes pass through additionalInit unchanged, because it only styles Geometry.
     */
    private fun createSpatial(obj: DataObject): Spatial? {
        val spatial = createSpatialBase(obj)
        return if (spatial == null) {
            null
        } else {
            additionalInit(spatial, obj)
            spatial
        }
    }

    /**
     * Returns null for the invisible type, a colour with alpha 0, or an unsupported shape;
     * renderObjects then attaches nothing, so creation is tried again on every later call.
     */
    private fun createSpatialBase(obj: DataObject): Spatial? {
        if (obj.render.type == "def.invisible") {
            log.trace("invisible type")
            return null
        }
        val id = obj.id.toString()
        if (obj.render.color.a == 0.0f) {
            return null
        }
        val options = renderTypes[obj.render.type]
        // A registered model takes priority over the body shape.
        if (options != null && options.model != DataRenderOptions.NONE) {
            log.info("load model, but size is: {} ", obj.body.halfSize);
            return loadModel(options, obj)
        }
        val shape = obj.body.shape
        val halfSize = obj.body.halfSize
        val mesh = when (shape) {
            DataShape.SPHERE -> {
                // Uses halfSize.x as the radius, with 32 z and 32 radial samples.
                Sphere(32, 32, halfSize.x)
            }
            DataShape.BOX ->  {
                log.info("create box, type: {}", obj.render.type)
                // Box takes half extents, so halfSize (1, 2, 1) yields a 2 x 4 x 2 box.
                Box(halfSize.x, halfSize.y, halfSize.z)
            }
            DataShape.CYLINDER -> {
                log.info("cylinder sizes: {}x{}", halfSize.x, halfSize.y)
                // Radius comes from halfSize.x and the height argument from halfSize.y.
                Cylinder(32, 32, halfSize.x, halfSize.y)
            }
            else -> {
                log.info("nothing todo for shape: " + shape)
                null
            }
        }

        if (mesh == null) {
            log.info("unsupported shape: {}", shape)
            return null
        } else {
            // Named by the object id so renderObjects can find it with getChild and
            // deleteNotExistingObjects can match it.
            return Geometry(id, mesh)
        }
    }

    private fun additionalInit(spatial: Spatial, obj: DataObject) {
        if (spatial !is Geometry) {
            log.info("not Geometry")
            return
        }

        val options = renderTypes[obj.render.type]
        // Types without an entry get options built from empty strings.
        spatial.material = materialByTexture(options ?: DataRenderOptions("", "", ""), obj)

        // Alpha strictly between 0 and 1 reaches here (0 returned null earlier), e.g. 0.5 moves
        // the geometry to the transparent bucket with alpha blending.
        if (obj.render.color.a < 1.0f) {
            spatial.queueBucket = RenderQueue.Bucket.Transparent
            spatial.material.additionalRenderState.blendMode = RenderState.BlendMode.Alpha
        }
    }

    private fun applyRenderAction(wsName: String, obj: DataObject, spatial: Spatial) {
        // With no requested action nothing changes, and any remembered action stays in the map.
        val action2apply = obj.render.action2apply ?: return

        getComposer(spatial) { composer ->
            val currentAction = actionPerObjects[obj.id]
            // On first sight the action is set without logging.
            if (currentAction == null) {
                composer.setCurrentAction(obj.render.action2apply)
                actionPerObjects[obj.id] = action2apply
                return@getComposer
            } else if (currentAction == action2apply) {
                return@getComposer
            }

            log.info("{}: change action from: {} to {}", wsName, currentAction, action2apply)
            val action = composer.setCurrentAction(action2apply)
            log.info("length: {}", action.length)
            actionPerObjects[obj.id] = action2apply
        }
    }

    /**
     * Only looks at a Node's first child, which matches the wrapper layout built by loadModel;
     * otherwise the consumer is not called.
     */
    private fun getComposer(spatial: Spatial, consumer: Consumer<AnimComposer>) {
        if (spatial is Node) {
            val child = spatial.children.firstOrNull()
            if (child == null) {
                log.info(" no child")
                return
            }
            val composer = child.getControl(AnimComposer::class.java)
            if (composer == null) {
                log.info("compose is null, cant apply state")
                return
            }

            consumer.accept(composer)
        }
    }

    private fun renderObjects(wsNode: Node, ws: WorldState) {
        val ids = ws.objectIds
        // Every id is recorded, even those without a spatial, so that deleteNotExistingObjects
        // keeps exactly the children whose ids are still in the world.
        val processedIds: MutableList<String> = mutableListOf()
        ids.forEach { id ->
            val sId = id.toString()
            processedIds.add(sId)
            var obj = ws.loadObjectData(id)

            var spatial = wsNode.getChild(sId)
            if (spatial == null) {
                spatial = createSpatial(obj)
                if (spatial != null) {
                    wsNode.attachChild(spatial)
                }
            }

            // objects without a visual representation are skipped
            if (spatial == null) {
                return@forEach
            }

            val location = obj.dynamic.location
            spatial.localTranslation = location.toJme(spatial.localTranslation)

            val rotation = obj.dynamic.rotation
            spatial.localRotation = rotation.toJme(spatial.localRotation)

            applyRenderAction(ws.name, obj, spatial)
        }

        // Runs after the loop so it sees the full set of ids for this frame.
        deleteNotExistingObjects(wsNode, processedIds)
    }

    private fun deleteNotExistingObjects(wsNode: Node, processedIds: MutableList<String>) {
        // map builds a new list of names first, so detaching children does not disturb the
        // iteration.
        wsNode.children.map { e -> e.name }.forEach { name ->
            if (!processedIds.contains(name)) {
                // need delete
                log.info("delete: {} -- {} ", name, wsNode.children.size)
                wsNode.detachChildNamed(name)

                // A child whose name is not a UUID is still detached; only the map cleanup is
                // skipped and logged.
                try {
                    val uuid = UUID.fromString(name)
                    actionPerObjects.remove(uuid)
                } catch (e: Exception) {
                    log.error("can't transform {} to UUID", name, e)
                }
            }
        }
    }

    private fun toRGBA(color: DataColor): ColorRGBA {
        return ColorRGBA(color.r, color.g, color.b, color.a)
    }

    /**
     * Wraps the model in a node named by the object id; the asset root must be a Node for the
     * cast. If the root has no AnimComposer, the first child that has one is used instead.
     */
    private fun loadModel(render: DataRenderOptions, obj: DataObject): Node {
        val modelNode = Node(obj.id.toString())
        val model = assetManager.loadModel(render.model) as Node
        log.info("player's node's name: " + model.name)
        var composer = model.getControl(AnimComposer::class.java)
        var model2use = model

        if (composer == null) {
            val animatedChild = model.children.firstOrNull {
                child ->
                    child.getControl(AnimComposer::class.java) != null
            }

            if (animatedChild != null) {
                log.info("model does not have animate, try child")
                model2use = animatedChild as Node
                composer = model2use.getControl(AnimComposer::class.java)
                if (composer == null) {
                    model2use = model
                    log.info("composer is not detected for " + obj.render.type)
                }
            }
        }

        if (composer != null) {
            log.info("animClipsNames: {}", composer.animClipsNames)
            log.info("layers: {}", composer.layerNames)
        }

        // Scales each axis so the bound's extent matches the half size, e.g. yExtent 2 and
        // halfSize.y 1 give scaleY 0.5.
        if (render.autoFit) {
            val halfSize = obj.body.halfSize
            log.info("\t\t === autofit ===")
            val volume = model2use.worldBound as BoundingBox
            log.info("x,y,z: {},{},{}", volume.xExtent, volume.yExtent, volume.zExtent)

            val scaleY = halfSize.y / volume.yExtent
            val scaleX = halfSize.x / volume.xExtent
            val scaleZ = halfSize.z / volume.zExtent
            log.info("scale xyz: {} | {} | {}", scaleX, scaleY, scaleZ)
            model2use.setLocalScale(
                scaleX, scaleY, scaleZ
            )
        }

        modelNode.attachChild(model2use)
        return modelNode
    }

    private fun materialByTexture(render: DataRenderOptions, obj: DataObject): Material {
        val material = baseMaterial.clone()

        val color = toRGBA(obj.render.color)
        // Makes the Diffuse and Ambient colours below take effect under lighting.
        material.setBoolean("UseMaterialColors",true);

        // sets the base color of the material
        material.setColor("Diffuse", color);

        // sets the base color when hit by an ambient light
        material.setColor("Ambient", color);

        // sets the glow color
        material.setColor("GlowColor", color);

        // Texture and normal map are loaded only when their paths differ from NONE.
        if (render.texture != DataRenderOptions.NONE) {
            material.setTexture("DiffuseMap", assetManager.loadTexture(render.texture))
        }

        if (render.normals != DataRenderOptions.NONE) {
            material.setTexture("NormalMap", assetManager.loadTexture(render.normals))
        }

        return material
    }
}
