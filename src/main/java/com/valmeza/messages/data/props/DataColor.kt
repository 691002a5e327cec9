/*
 * RGBA colour components of an object, read from the state JSON.
 */
package com.valmeza.messages.data.props

class DataColor(val r: Float, val g: Float, val b: Float, val a: Float)
