package com.valmeza.messages.data.obj

import com.valmeza.messages.data.props.DataBody
import com.valmeza.messages.data.props.DataDynamic
import com.valmeza.messages.data.props.DataRender
import java.util.UUID

/**
 * An object of the world state.
 */
class DataObject(val id: UUID, val render: DataRender, val body: DataBody, val dynamic: DataDynamic)
