package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver

/**
 * Adds the SimpleRfsNode interface to RfsMountNode and lets its files collapse into groups.
 */
open class SimpleRfsMountNode(project: Project?,
                              driver: Driver) : RfsMountNode(project, driver), SimpleRfsNode {
  override val allowGroupNodes = true
}
