/*
 * Forwards every TreeModel call, including adding and removing listeners, unchanged to the wrapped
 * model. Subclasses can override only the calls they need to change, and all others keep the
 * delegate's behaviour. The delegate is protected so subclasses can reach it.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

open class MyTreeModelWrapper(protected val delegate: TreeModel) : TreeModel {

  override fun getRoot(): Any? = delegate.root

  override fun isLeaf(node: Any?): Boolean = delegate.isLeaf(node)

  override fun getChildCount(parent: Any?): Int = delegate.getChildCount(parent)

  override fun removeTreeModelListener(l: TreeModelListener?) = delegate.removeTreeModelListener(l)

  override fun valueForPathChanged(path: TreePath?, newValue: Any?) = delegate.valueForPathChanged(path, newValue)

  override fun getIndexOfChild(parent: Any?, child: Any?): Int = delegate.getIndexOfChild(parent, child)

  override fun getChild(parent: Any?, index: Int): Any? = delegate.getChild(parent, index)

  override fun addTreeModelListener(l: TreeModelListener?) = delegate.addTreeModelListener(l)

}
