/*
 * Connection group shown as "Remote FS" with the generated-folder icon, with isTransient
 * overridden to true.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.intellij.icons.AllIcons
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup

class HdfsConnectionGroup : ConnectionGroup("HdfsConnectionGroup", "Remote FS", AllIcons.Modules.GeneratedFolder, null) {
    override val isTransient = true
}
