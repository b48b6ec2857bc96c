/*
 * Shows a Spark application's environment data as a vertical stack of collapsible tables, one per
 * entry of the environment model's map, inside a tool-window panel with a side toolbar. Nothing is
 * shown until setEnvironmentId attaches a model from DataManager and triggers the first rebuild.
 * After that the model drives the page through the listener callbacks. dataError swaps in an
 * ErrorPanel, and afterDataChanged restores the scroll pane and rebuilds every table. The Expand
 * All and Collapse All actions work on collapsiblePanels, which each rebuild refills.
 */
package com.jetbrains.spark.monitoring.ui.pages

import com.intellij.icons.AllIcons
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.TableSpeedSearch
import com.intellij.ui.components.JBScrollPane
import com.jetbrains.bigdatatools.data.DataModelList
import com.jetbrains.bigdatatools.spark.data.TableEventListener
import com.jetbrains.bigdatatools.table.ColumnWidthFittingStrategy
import com.jetbrains.bigdatatools.table.ListTableModel
import com.jetbrains.bigdatatools.table.MaterialJBScrollPane
import com.jetbrains.bigdatatools.table.MaterialTable
import com.jetbrains.bigdatatools.table.MaterialTableUtils
import com.jetbrains.bigdatatools.table.renderers.SplitStringRenderer
import com.jetbrains.bigdatatools.ui.CollapsiblePanel
import com.jetbrains.bigdatatools.ui.ExpandListener
import com.jetbrains.spark.monitoring.models.DataManager
import com.jetbrains.spark.monitoring.models.EnvironmentDataId
import com.jetbrains.spark.monitoring.models.EnvironmentModel
import com.jetbrains.spark.monitoring.statistics.SparkMonitoringUsagesCollector
import com.jetbrains.spark.monitoring.ui.table.TableHeightFitter
import com.jetbrains.spark.monitoring.ui.utils.OpenUrlAction
import java.awt.BorderLayout
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel

class EnvironmentPageController(private val project: Project,
                                private val connectionId: String) : TableEventListener, Disposable {

  /**
   * This container is cleared and refilled by afterDataChanged; the scroll pane wraps it so a tall
   * stack of sections can scroll.
   */
  private val component = JPanel(BorderLayout())
  private val scrollPane = JBScrollPane(component)
  /**
   * The first argument false makes this a horizontal panel, with the toolbar placed at the side of
   * the content.
   */
  private val panel = SimpleToolWindowPanel(false, true)

  /**
   * Holds only the panels from the latest rebuild, because afterDataChanged clears it first;
   * otherwise the toolbar actions would also act on removed panels.
   */
  private val collapsiblePanels = mutableListOf<CollapsiblePanel>()

  private var environmentModel: EnvironmentModel? = null
  private var environmentId: EnvironmentDataId? = null

  init {
    panel.setContent(scrollPane)
    panel.setToolbar(createToolbar(project, connectionId))
  }

  fun setEnvironmentId(environmentId: EnvironmentDataId) {
    this.environmentId = environmentId
    // Detaches from the previous model first, so changes to an earlier application's model no
    // longer rebuild this page.
    environmentModel?.removeListener(this)
    environmentModel = DataManager.getInstance().getEnvironmentModel(project, connectionId, environmentId.applicationId)
    environmentModel!!.addListener(this)
    // Rebuilds at once from whatever the new model already holds, instead of waiting for its next
    // change event.
    afterDataChanged()
  }

  private fun createToolbar(project: Project, connectionId: String): JComponent {
    val actions = DefaultActionGroup()
    object : DumbAwareAction("Expand All", "Expand All", AllIcons.Actions.Expandall) {
      override fun actionPerformed(e: AnActionEvent) {
        collapsiblePanels.forEach { it.isCollapsed = false }
      }
    }.also(actions::add)

    object : DumbAwareAction("Collapse All", "Collapse All", AllIcons.Actions.Collapseall) {
      override fun actionPerformed(e: AnActionEvent) {
        collapsiblePanels.forEach { it.isCollapsed = true}
      }
    }.also(actions::add)

    // The lambdas are read when the action runs, so the URL follows the latest setEnvironmentId;
    // before any id is set the application id is null.
    OpenUrlAction({ "environment" }, project, connectionId, { environmentId?.applicationId }).also(actions::add)

    // Passing false creates a vertical toolbar, matching the side toolbar layout of the panel.
    val toolbar = ActionManager.getInstance().createActionToolbar("unknown", actions, false)
    return toolbar.component
  }

  override fun dataError(errorMessage: String, exception: Throwable?) {
    // Replaces the whole content, including the scroll pane; the next afterDataChanged puts the
    // scroll pane back.
    panel.setContent(ErrorPanel(project, connectionId, errorMessage))
  }

  override fun beforeDataChanged() {
  }

  override fun afterDataChanged() {
    // Until setEnvironmentId has attached a model there is nothing to render.
    if (environmentModel == null) return
    // The identity check restores the scroll pane only when an error panel has replaced it.
    if (this.panel.content !== scrollPane) this.panel.setContent(scrollPane)
    component.removeAll()
    collapsiblePanels.clear()

    val panel = JPanel().apply {
      layout = BoxLayout(this, BoxLayout.Y_AXIS)
    }
    // The model data is cast to a map from section key to row list; each entry becomes one titled
    // table, in the map's iteration order.
    val data = environmentModel!!.data as Map<String, DataModelList>
    for (modelPair in data) {
      val listModel = modelPair.value
      val tableModel = ListTableModel(listModel, null)
      val table = MaterialTable(tableModel, tableModel.columnModel)
      TableSpeedSearch(table)
      val tableScrollPane = MaterialJBScrollPane(table).apply {
        border = BorderFactory.createEmptyBorder()
      }
      // Using Int.MAX_VALUE as the limit lets each column widen to fit its widest content.
      MaterialTableUtils.fitColumnsWidth(table, ColumnWidthFittingStrategy.MAX_WIDTH_BASED, Int.MAX_VALUE)
      TableHeightFitter.fitSize(tableScrollPane, table)
      // Every rebuild creates sections collapsed, so a data update also collapses any sections the
      // user had opened.
      val panelTable = CollapsiblePanel(SplitStringRenderer.camelCaseToReadable(modelPair.key)).apply {
        border = IdeBorderFactory.createBorder(8)
        component = tableScrollPane
        isCollapsed = true
        addExpandListener(object : ExpandListener {
          override fun expand(value: Boolean) {
            // Reports each expand or collapse, with the section title, to usage statistics; the
            // qualified this is needed because the receiver here is the panel.
            SparkMonitoringUsagesCollector.panelExpanded(this@EnvironmentPageController.project, titleLabel.text, value)
          }
        })
      }
      panel.add(panelTable)
      collapsiblePanels.add(panelTable)
    }

    // Placing the stack at NORTH keeps it at its preferred height at the top rather than stretched
    // over the whole viewport.
    component.add(panel, BorderLayout.NORTH)
    // After removeAll and add on a visible container, Swing needs revalidate and repaint to lay
    // out and draw the new children.
    component.revalidate()
    component.repaint()
  }

  fun getComponent(): JComponent = panel

  override fun dispose() {
    // This only detaches the listener, so the model stops calling back into this disposed page.
    environmentModel?.removeListener(this)
  }
}
