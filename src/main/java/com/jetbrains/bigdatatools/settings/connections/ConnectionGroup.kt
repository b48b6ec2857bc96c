package com.jetbrains.bigdatatools.settings.connections

import javax.swing.Icon

/**
 * A kind of connection shown in the connections page. A group that is not visible shows its connections under its parent group;
 * a transient group only holds other groups.
 */
open class ConnectionGroup(val id: String,
                           val groupDisplayName: String,
                           val icon: Icon?,
                           val containingGroupName: String? = null) {
  open val isTransient: Boolean = false

  open fun isVisible(): Boolean = true

  open fun newData(): ConnectionData = ConnectionData()

  fun createBlankData(): ConnectionData = newData().also {
    it.groupId = id
    if (it.name.isEmpty()) it.name = groupDisplayName
  }
}
