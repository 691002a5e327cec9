/*
 * Shape of an object's body and its half extents per axis.
 */
package com.valmeza.messages.data.props

import com.valmeza.messages.geometry.DataShape
import com.valmeza.messages.geometry.DataVector3f

class DataBody(val shape: DataShape, val halfSize: DataVector3f)
