/*
 * Driver-based check that looks up files at the location getParentPathOrRoot gives instead of the
 * path itself.
 */
package org.jetbrains.hdfsplugin.highlight.condition

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import org.jetbrains.hdfsplugin.pathanalysis.util.getParentPathOrRoot

class ParentDriverPathCondition(check: (List<FileInfo>) -> CheckResult) :
    DriverPathCondition(check) {

    override fun getPathString(path: HdfsPath, driver: Driver): String? {
        val parentPath = getParentPathOrRoot(driver, path)
        // A null parent yields no pattern, so that driver contributes nothing.
        return parentPath?.let { super.getPathString(it, driver) }
    }
}
