/*
 * Keeps a tree of an application's jobs and stages in step with the DataManager models it listens
 * to, rebuilding the tree in afterDataChanged. Setting jobsId switches the page to another
 * application: it drops the old listeners, binds the root to the jobs model and listens to jobs
 * and stages. Stage nodes get their tasks only when first expanded. Expanded stage attempts are
 * remembered, so each rebuild reattaches their task models. A job selection can be requested
 * before the job is loaded and is retried after each rebuild.
 */
package com.jetbrains.spark.monitoring.ui.pages

import com.intellij.ide.util.treeView.TreeState
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.DumbAwareToggleAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.util.Disposer
import com.intellij.ui.components.JBScrollPane
import com.jetbrains.bigdatatools.spark.data.TableEventListener
import com.jetbrains.spark.monitoring.data.JobStatus
import com.jetbrains.spark.monitoring.models.DataManager
import com.jetbrains.spark.monitoring.models.DataModel
import com.jetbrains.spark.monitoring.models.JobsDataId
import com.jetbrains.spark.monitoring.statistics.SparkMonitoringUsagesCollector
import com.jetbrains.spark.monitoring.ui.tree.ApplicationTreeNode
import com.jetbrains.spark.monitoring.ui.tree.FilteredTreeModel
import com.jetbrains.spark.monitoring.ui.tree.JobTreeNode
import com.jetbrains.spark.monitoring.ui.tree.MaterialTree
import com.jetbrains.spark.monitoring.ui.tree.SparkTreeCellRenderer
import com.jetbrains.spark.monitoring.ui.tree.StageTreeNode
import com.jetbrains.spark.monitoring.ui.tree.TreeRowAutoselector
import com.jetbrains.spark.monitoring.ui.utils.IconUtils
import com.jetbrains.spark.monitoring.ui.utils.OpenUrlAction
import javax.swing.JComponent
import javax.swing.event.TreeExpansionEvent
import javax.swing.event.TreeWillExpandListener
import javax.swing.tree.TreePath

/**
 * The jobs of an application as a tree: jobs, their stages, and a stage's tasks (fetched when the stage is expanded).
 * A toolbar filters the jobs by status.
 */
class JobsPageController(private val project: Project, private val connectionId: String) : TableEventListener, Disposable {
  private val panel = SimpleToolWindowPanel(false, true)
  /**
   * Registered as a child of this page, so it is disposed with the page.
   */
  private val tree = MaterialTree().also { Disposer.register(this, it) }
  private val root = ApplicationTreeNode(tree)
  private val treeModel = FilteredTreeModel(root)
  /**
   * The data models this page listens to; the stage attempts whose tasks were asked for.
   */
  private val listenedModels = mutableListOf<DataModel<*>>()
  /**
   * Pairs of stage id and attempt id, e.g. (3, 0); a stage retried as attempt 1 is a separate
   * entry.
   */
  private val expandedStages = mutableSetOf<Pair<Int, Int>>()
  /**
   * A job id from focusOnJob that was not in the tree yet; cleared once afterDataChanged selects
   * it.
   */
  private var pendingJobId: Int? = null

  val component: JComponent get() = panel

  var jobsId: JobsDataId? = null
    set(value) {
      // A null or equal id leaves the page as it is, so setting the same id again does not drop
      // the expanded stages.
      if (value == null || value == field) return
      field = value
      // Old listeners go first, so events from the previous application's models no longer rebuild
      // this tree.
      listenedModels.forEach { it.removeListener(this) }
      listenedModels.clear()
      expandedStages.clear()
      val manager = DataManager.getInstance()
      root.setModel(manager.getJobsModel(project, connectionId, value.applicationId))
      listen(manager.getJobsModel(project, connectionId, value.applicationId))
      listen(manager.getStagesModel(project, connectionId, value.applicationId))
      // Builds the tree at once from whatever the models already hold, rather than waiting for
      // their next event.
      afterDataChanged()
    }

  init {
    tree.model = treeModel
    tree.isRootVisible = false
    tree.showsRootHandles = true
    tree.cellRenderer = SparkTreeCellRenderer()
    tree.addTreeWillExpandListener(object : TreeWillExpandListener {
      override fun treeWillExpand(event: TreeExpansionEvent) {
        val stageNode = event.path.lastPathComponent as? StageTreeNode ?: return
        // add returns false for an attempt already seen, so the tasks model is attached and
        // listened to only on the first expansion; later rebuilds reattach it from expandedStages.
        if (expandedStages.add(stageNode.stageInfo.id to stageNode.stageInfo.attemptId)) {
          val tasksModel = DataManager.getInstance().getTasksModel(project, connectionId, jobsId!!.applicationId,
                                                                   stageNode.stageInfo.id, stageNode.stageInfo.attemptId)
          stageNode.setModel(tasksModel)
          listen(tasksModel)
        }
      }

      override fun treeWillCollapse(event: TreeExpansionEvent) {}
    })
    panel.setContent(JBScrollPane(tree))
    panel.setToolbar(createToolbar())
  }

  private fun listen(model: DataModel<*>) {
    listenedModels.add(model)
    model.addListener(this)
  }

  private fun createToolbar(): JComponent {
    val actions = DefaultActionGroup()
    JobStatus.values().forEach { status ->
      val text = "Show Jobs with '${status.text}' Status"
      actions.add(object : DumbAwareToggleAction(text, text, IconUtils.getIconForJobStatus(status)) {
        override fun isSelected(e: AnActionEvent) = status in treeModel.visibleJobStates

        override fun setSelected(e: AnActionEvent, state: Boolean) {
          treeModel.visibleJobStates = HashSet(treeModel.visibleJobStates).apply { if (state) add(status) else remove(status) }
          SparkMonitoringUsagesCollector.stateFilterChanged(project, "JobStatus", status.text, state)
        }
      })
    }
    actions.addSeparator()
    actions.add(OpenUrlAction({ "jobs" }, project, connectionId, { jobsId?.applicationId }))
    return ActionManager.getInstance().createActionToolbar("unknown", actions, false).component
  }

  override fun beforeDataChanged() {}

  /**
   * Rebuilds the tree from the models' current data, keeping what was expanded and selected.
   */
  override fun afterDataChanged() {
    val applicationId = jobsId?.applicationId ?: return
    // Expansion and selection are captured before the nodes are refreshed and reapplied
    // afterwards, so a refresh does not collapse the tree or lose the selection.
    val state = TreeState.createOn(tree, root)
    root.afterDataChanged()
    // Each job node gets a stages model for exactly its own stage ids, passed as strings.
    root.children().toList().filterIsInstance<JobTreeNode>().forEach { jobNode ->
      jobNode.setModel(DataManager.getInstance().getStagesModel(project, connectionId, applicationId,
                                                               jobNode.jobInfo.stageIds.map { it.toString() }))
      // Only stage attempts expanded earlier get their tasks model back; the others stay unloaded
      // until they are expanded.
      jobNode.children().toList().filterIsInstance<StageTreeNode>()
        .filter { (it.stageInfo.id to it.stageInfo.attemptId) in expandedStages }
        .forEach {
          it.setModel(DataManager.getInstance().getTasksModel(project, connectionId, applicationId, it.stageInfo.id, it.stageInfo.attemptId))
        }
    }
    state.applyTo(tree)
    // A job requested through focusOnJob before it was loaded is selected as soon as a rebuild
    // contains it.
    pendingJobId?.let { if (selectJob(it)) pendingJobId = null }
    if (tree.selectionPath == null && tree.rowCount > 0) TreeRowAutoselector.installOn(tree, null)
  }

  override fun dataError(errorMessage: String, exception: Throwable?) {
    tree.emptyText.text = "Error: $errorMessage"
  }

  /**
   * Selects the job, now or, when it isn't known yet, after the jobs are reloaded.
   */
  fun focusOnJob(jobId: Int) {
    if (selectJob(jobId)) return
    pendingJobId = jobId
    // Asks the jobs model's updater to reload now, so the pending job is selected in the next
    // afterDataChanged instead of after the next interval.
    jobsId?.let { DataManager.autoupdaterManager.reloadUpdater(DataManager.getInstance().getJobsModel(project, connectionId, it.applicationId)) }
  }

  private fun selectJob(jobId: Int): Boolean {
    val node = root.children().toList().filterIsInstance<JobTreeNode>().firstOrNull { it.jobInfo.id == jobId } ?: return false
    val path = TreePath(node.path)
    tree.selectionPath = path
    tree.scrollPathToVisible(path)
    tree.requestFocusInWindow()
    return true
  }

  override fun dispose() {
    // The models added by listen are released here; the tree itself is disposed through Disposer.
    listenedModels.forEach { it.removeListener(this) }
  }
}
