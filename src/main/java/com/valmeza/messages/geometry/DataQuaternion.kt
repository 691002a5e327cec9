/*
 * Quaternion from JSON; toJme writes it into store and returns store.
 */
package com.valmeza.messages.geometry

import com.jme3.math.Quaternion

class DataQuaternion(val x: Float, val y: Float, val z: Float, val w: Float) {
    fun toJme(store: Quaternion): Quaternion = store.set(x, y, z, w)
}
