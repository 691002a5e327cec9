/*
 * Bundles model, texture and normals strings with an autoFit flag that defaults to true.
 */
package com.valmeza.state.renderer

public class DataRenderOptions(
    val model: String,
    val texture: String,
    val normals: String,
    val autoFit: Boolean = true
) {

    companion object {
        const val NONE = ""
    }
}
