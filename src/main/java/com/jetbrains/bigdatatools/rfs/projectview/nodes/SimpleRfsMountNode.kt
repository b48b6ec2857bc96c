package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver

/**
 * Adds only the SimpleRfsNode interface to RfsMountNode.
 */
open class SimpleRfsMountNode(project: Project?,
                              driver: Driver) : RfsMountNode(project, driver), SimpleRfsNode
