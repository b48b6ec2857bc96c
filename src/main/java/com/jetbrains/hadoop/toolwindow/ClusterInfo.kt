/*
 * Stacks two headerless name-value tables in one scroll pane: the cluster information, then the
 * cluster metrics that DataManager provides for the connection. Each table uses a ListTableModel
 * built over that data, with this panel passed in.
 */
package com.jetbrains.hadoop.toolwindow

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.table.JBTable
import com.jetbrains.bigdatatools.table.ListTableModel
import com.jetbrains.hadoop.data.DataManager
import com.jetbrains.hadoop.settings.HadoopConnectionData
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * The cluster's information (state, versions) above its metrics, as name and value tables.
 */
class ClusterInfo(val project: Project, connectionData: HadoopConnectionData) : Disposable {
  val component: JComponent

  init {
    val dataManager = DataManager.getInstance(project)
    val panel = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
    // The list order sets the layout, so the information table sits above the metrics table.
    listOf(dataManager.getClusterInfo(connectionData), dataManager.getClusterMetricsInfo(connectionData)).forEach {
      val model = ListTableModel(it, this)
      // Setting tableHeader to null hides the header, so each table shows only its rows.
      panel.add(JBTable(model, model.columnModel).apply { tableHeader = null })
    }
    component = JBScrollPane(panel)
  }

  override fun dispose() {
  }
}
