package com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste

import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsPaneActionsOwner

import javax.swing.tree.TreePath

/**
 * @param destPath may differ from the selected node path, when destination is selected file,
 * and so, dest node is selectedNode.parent
 */
data class TreeViewDest(val destPath: TreePath,
                        val model: RfsPaneActionsOwner)
