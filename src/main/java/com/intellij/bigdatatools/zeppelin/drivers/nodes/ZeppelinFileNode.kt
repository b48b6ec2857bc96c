/*
 * Abstract base joining the generic remote file node to the ZeppelinNode marker. Only
 * ZeppelinSimpleFileNode extends it here.
 */
package com.intellij.bigdatatools.zeppelin.drivers.nodes

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsFileNode

abstract class ZeppelinFileNode(project: Project?, fileInfo: FileInfo) : RfsFileNode(project, fileInfo), ZeppelinNode
