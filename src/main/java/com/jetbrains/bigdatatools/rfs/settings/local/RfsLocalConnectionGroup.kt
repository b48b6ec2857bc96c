/*
 * Offers the local connection type under the display name "Local"; each new connection starts with
 * an empty root path.
 */
package com.jetbrains.bigdatatools.rfs.settings.local

import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup

class RfsLocalConnectionGroup : ConnectionGroup("RfsLocalConnectionGroup", "Local", RfsIcons.LOCAL_ICON) {
  override fun newData(): ConnectionData = RfsLocalConnectionData()
}
