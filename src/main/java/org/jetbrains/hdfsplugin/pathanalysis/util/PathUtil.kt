package org.jetbrains.hdfsplugin.pathanalysis.util

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.prefixOfRoot
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import org.jetbrains.hdfsplugin.highlight.condition.HdfsPath

/**
 * Only a fully constant path has a parent here. A path with any variable part gives null. At the
 * driver's root the driver's home URI stands in for the parent. Null is also returned when no
 * parent can be derived.
 */
fun getParentPathOrRoot(driver: Driver, path: HdfsPath): HdfsPath? {
    return if (path.isConstantPath) {
        val pathString = path.constHeader
        val parentPath = if (driver.prefixOfRoot(pathString) != null) {
            // if we are already at the root of driver - then return the
            // home uri of the driver
            driver.homeUri
        } else {
            RfsUtil.getParentPath(pathString)
        }
        parentPath?.let { HdfsPath(parentPath) }
    } else
        null
}
