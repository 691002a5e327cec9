package com.valmeza.physics.bullet

import com.valmeza.messages.data.obj.DataObject
import java.util.UUID

/**
 * A state of the world. JSON: {"name": "...", "objects": [DataObject, ...]}
 */
class WorldState(val name: String, objects: List<DataObject>) {
    /**
     * If two objects share an id, associateBy keeps the last one.
     */
    private val objects: Map<UUID, DataObject> = objects.associateBy { it.id }

    val objectIds: Set<UUID>
        get() = objects.keys

    /**
     * getValue throws NoSuchElementException for an id that is not in objectIds.
     */
    fun loadObjectData(id: UUID): DataObject = objects.getValue(id)
}
