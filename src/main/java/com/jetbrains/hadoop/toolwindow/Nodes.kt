/*
 * Shows a connection's nodes in a scrollable table. The table model draws its rows from the
 * DataManager's nodes model for this connection. Disposing Nodes disposes the table model.
 */
package com.jetbrains.hadoop.toolwindow

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.jetbrains.hadoop.settings.HadoopConnectionData
import com.intellij.ui.components.JBScrollPane
import com.jetbrains.hadoop.data.DataManager
import com.jetbrains.hadoop.models.NodeInfo
import javax.swing.JComponent
import kotlin.reflect.full.primaryConstructor

class Nodes(val project: Project, private val connectionData: HadoopConnectionData) : Disposable {
  /**
   * Column names come from the NodeInfo primary constructor parameters by reflection, so adding or
   * reordering those parameters changes the columns; !! throws if there is no primary constructor
   * or a parameter has no name.
   */
  private val tableModel = InfoTableModel(DataManager.getInstance(project).getNodesModel(connectionData),
                                          NodeInfo::class.primaryConstructor!!.parameters.map { it.name!! })

  override fun dispose() {
    tableModel.dispose()
  }

  /**
   * The connection's nodes, one per row.
   */
  val component: JComponent = JBScrollPane(tableModel.table)
}
