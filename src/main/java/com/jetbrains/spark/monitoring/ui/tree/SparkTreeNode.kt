/*
 * Swing tree node base that keeps its JTree so subclasses can reach the tree's model.
 */
package com.jetbrains.spark.monitoring.ui.tree

import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode

abstract class SparkTreeNode(val tree: JTree) : DefaultMutableTreeNode()
