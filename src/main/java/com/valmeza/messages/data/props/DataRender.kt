package com.valmeza.messages.data.props

/**
 * How an object is drawn: its render type, colour and the animation clip to play.
 */
class DataRender(val type: String, val color: DataColor, val action2apply: String? = null)
