/*
 * Vector from JSON; toJme fills the given jME vector and returns it.
 */
package com.valmeza.messages.geometry

import com.jme3.math.Vector3f

class DataVector3f(val x: Float, val y: Float, val z: Float) {
    fun toJme(store: Vector3f): Vector3f = store.set(x, y, z)
}
