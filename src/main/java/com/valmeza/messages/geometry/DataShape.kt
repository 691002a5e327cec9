/*
 * Primitive body shapes that an object's DataBody may name.
 */
package com.valmeza.messages.geometry

enum class DataShape {
    SPHERE, BOX, CYLINDER
}
