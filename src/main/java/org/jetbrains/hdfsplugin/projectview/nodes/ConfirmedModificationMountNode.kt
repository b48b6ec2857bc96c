/*
 * Mount node that answers true only to the target modification-confirmation check; the source
 * check is not overridden here and keeps SimpleRfsMountNode's answer.
 */
package org.jetbrains.hdfsplugin.projectview.nodes

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsMountNode

internal class ConfirmedModificationMountNode(project: Project?, driver: Driver) : SimpleRfsMountNode(project, driver) {
  override fun requireTargetModificationConfirmation(): Boolean = true
}
