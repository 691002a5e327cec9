/*
 * Where an object is and how it is turned, per state.
 */
package com.valmeza.messages.data.props

import com.valmeza.messages.geometry.DataQuaternion
import com.valmeza.messages.geometry.DataVector3f

class DataDynamic(val location: DataVector3f, val rotation: DataQuaternion)
