/*
 * Builds the applications panel of one Hadoop connection: a top bar with filter, hours and column
 * choices above a table of AppInfo rows. A DataControllerList fetches through the ResourceManager
 * service using the current filter and hours and fills the DataModel, which InfoTableModel
 * displays. The project's auto updater reloads the controller over time and again at once when
 * either choice changes. Column visibility comes from shared settings, and each change rebuilds
 * the table's columns.
 */
package com.jetbrains.hadoop.toolwindow

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.components.JBScrollPane
import com.jetbrains.bigdatatools.settings.ColumnVisibilitySettings
import com.jetbrains.hadoop.data.DataControllerList
import com.jetbrains.hadoop.data.DataManager
import com.jetbrains.hadoop.data.DataModel
import com.jetbrains.hadoop.models.AppInfo
import com.jetbrains.hadoop.rest.resourcemanager.ResourceManagerServiceFactory
import com.jetbrains.hadoop.settings.HadoopConnectionData
import com.jetbrains.hadoop.settings.HadoopSettings
import java.awt.BorderLayout
import java.awt.FlowLayout
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import kotlin.reflect.full.primaryConstructor

/**
 * The connection's applications of the chosen filter started in the last hours; a double click opens an application's details.
 */
class Applications(val project: Project, private val connectionData: HadoopConnectionData) : Disposable {
  /**
   * The service is registered in init as a child of this panel, so it is disposed with it.
   */
  private val rm = ResourceManagerServiceFactory.create(connectionData)
  private val model = DataModel<AppInfo>()
  private val settings = HadoopSettings.instance.applicationColumnSettings
  private val tableModel = InfoTableModel(model, COLUMNS, settings::isVisible)
  private val columnsListener = { tableModel.columnsChanged() }
  /**
   * Starts as the first default filter, which is also the item the filter box shows first.
   */
  private var filter = Filter.DEFAULT_FILTERS[0]
  /**
   * This value must be one of HOURS, because the hours box preselects it.
   */
  private var hours = 24
  /**
   * The lambda reads filter and hours on every fetch, so changing either needs only a reload, not
   * a new controller.
   */
  private val controller = DataControllerList(this, { filter.fetch(rm, hours, null, null, null) }, model)
  val component: JComponent

  init {
    Disposer.register(this, rm)
    settings.addListener(columnsListener)
    val filterBox = JComboBox(Filter.DEFAULT_FILTERS).apply {
      // A new choice is stored and then reloaded immediately.
      addActionListener { filter = selectedItem as Filter; reload() }
    }
    val hoursBox = JComboBox(HOURS).apply {
      selectedItem = hours
      addActionListener { hours = selectedItem as Int; reload() }
    }
    val columnsAction = ColumnVisibilitySettings.createAction(COLUMNS, settings)
    val toolbar = ActionManager.getInstance().createActionToolbar("HadoopApplications", DefaultActionGroup(columnsAction), true)
    val top = JPanel(FlowLayout(FlowLayout.LEFT)).apply {
      add(filterBox)
      add(JLabel("started in the last"))
      add(hoursBox)
      add(JLabel("hours"))
      add(toolbar.component)
    }
    // A double click opens the selected row's application; selectedRow is -1 when nothing is
    // selected, and that case is skipped.
    tableModel.table.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        val row = tableModel.table.selectedRow
        if (e.clickCount == 2 && row >= 0) HadoopToolWindowController.getInstance(project).showApplication(connectionData, model[row])
      }
    })
    component = JPanel(BorderLayout()).apply {
      add(top, BorderLayout.NORTH)
      add(JBScrollPane(tableModel.table), BorderLayout.CENTER)
    }
    // Starts the periodic reloads; reload() later asks this same updater to reload this
    // controller.
    controller.scheduleIncrementalReload(DataManager.getInstance(project).autoUpdater)
  }

  /**
   * Loads the applications of the current filter and hours now; the updater reloads them with these too.
   */
  private fun reload() = DataManager.getInstance(project).autoUpdater.reloadUpdater(controller)

  /**
   * Removes the settings listener and the table model's listener on the model; rm is released
   * through Disposer.
   */
  override fun dispose() {
    settings.removeListener(columnsListener)
    tableModel.dispose()
  }

  companion object {
    /**
     * Column names are AppInfo's constructor parameter names in declaration order, and
     * InfoTableModel reads each cell by these names.
     */
    private val COLUMNS = AppInfo::class.primaryConstructor!!.parameters.map { it.name!! }
    /**
     * The hour choices run from 1 hour up to 720 hours, which is 30 days.
     */
    private val HOURS = arrayOf(1, 6, 24, 72, 168, 720)
  }
}
