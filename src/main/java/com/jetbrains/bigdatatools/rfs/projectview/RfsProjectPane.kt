/*
 * Shows remote file system connections as a project-view tree. RfsViewTreeModel is wrapped by
 * ViewOptimizingTreeModel and AsyncTreeModel, and the tree built in initMyTree during construction
 * reads from that wrapped model. Change notifications (onNodeChanged, onNodesAdded,
 * onNodesRemoved, addWithIntermediate, updateNodeForPath) first schedule child recalculation.
 * processWithRetry then polls on a pooled-thread alarm until the expected children can be found,
 * and applies model updates on the UI thread while saving and restoring expanded paths. The pane
 * also wires drag and drop, speed search, select-in from editors, and tree UIs that suppress
 * toggling for some single selections.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.intellij.ide.DataManager
import com.intellij.ide.SelectInContext
import com.intellij.ide.SelectInTarget
import com.intellij.ide.dnd.DnDAction
import com.intellij.ide.dnd.DnDDragStartBean
import com.intellij.ide.dnd.DnDManager
import com.intellij.ide.dnd.DnDSource
import com.intellij.ide.projectView.ProjectViewSettings
import com.intellij.ide.projectView.impl.AbstractProjectViewPane
import com.intellij.ide.ui.laf.darcula.ui.DarculaTreeUI
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.keymap.KeymapUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.TreeSpeedSearch
import com.intellij.ui.tree.AsyncTreeModel
import com.intellij.ui.tree.RestoreSelectionListener
import com.intellij.util.Alarm
import com.intellij.util.concurrency.EdtExecutorService
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.tree.TreeUtil
import com.intellij.util.ui.tree.WideSelectionTreeUI
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import com.jetbrains.bigdatatools.rfs.projectview.actions.ProjectPaneActions
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsPaneActionsOwner
import com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste.RfsCopyPasteSupport
import com.jetbrains.bigdatatools.rfs.projectview.nodes.AbstractFileInfoNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsCachedChildrenNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsRootNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsFileGroupNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.getPath
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import com.jetbrains.bigdatatools.rfs.view.RfsFileTypeViewer
import com.jetbrains.bigdatatools.settings.actions.OpenCreateConnectionPopupAction
import com.jetbrains.bigdatatools.util.invokeLater

import kotlin.jvm.internal.Ref

import java.awt.AlphaComposite
import java.awt.Graphics2D
import java.awt.Image
import java.awt.Point
import java.awt.dnd.DnDConstants
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage

import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JScrollPane
import javax.swing.JTree
import javax.swing.ToolTipManager
import javax.swing.tree.AbstractLayoutCache
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath
import javax.swing.tree.VariableHeightLayoutCache

class RfsProjectPane(project: Project) : AbstractProjectViewPane(project), RfsPaneActionsOwner {
  /**
   * Backing model that the change handlers call directly through processNodeChanged; it is also
   * exposed as driverContainer.
   */
  internal val myTreeModel = RfsViewTreeModel(project, ProjectViewSettings.Delegate(project, MY_ID), this)
  /**
   * The tree never sees myTreeModel directly, only this optimizing, asynchronous wrapper; the pane
   * is passed as its disposable parent.
   */
  private val myAsyncTreeModel: TreeModel = AsyncTreeModel(ViewOptimizingTreeModel(myTreeModel, SimpleViewOptimizer()), true, this)
  /**
   * Stays null until createComponent runs initMyScroll.
   */
  private var myScrollPane: JScrollPane? = null

  val myCopyPasteSupport: RfsCopyPasteSupport = RfsCopyPasteSupport(this)

  init {
    // The tree must exist before createComponent wraps it in a scroll pane, so it is built at
    // construction.
    initMyTree()
  }

  override fun getId(): String = MY_ID
  override fun getTitle(): String = MY_TITLE
  override fun getWeight(): Int = MY_PANE_WEIGHT
  override fun getIcon(): Icon = RfsIcons.HDFS_MAIN_ICON

  override fun createComponent(): JComponent {
    // initMyScroll returns early once the scroll pane exists, so repeated calls hand back the same
    // component.
    initMyScroll()
    return myScrollPane!!
  }

  override fun enableDnD() {
    DnDManager.getInstance().let {
      it.registerSource(object : DnDSource {
        override fun dropActionChanged(gestureModifiers: Int) {}
        override fun startDragging(action: DnDAction?, dragOrigin: Point?): DnDDragStartBean {
          // The drag carries the selection paths as they are at drag start, which may be null when
          // nothing is selected.
          return DnDDragStartBean(selectionPaths)
        }

        override fun createDraggedImage(action: DnDAction?, dragOrigin: Point?, bean: DnDDragStartBean): Pair<Image, Point>? {
          // Renders a label such as "3 items" or "1 item" at 70% opacity; the offset point is
          // minus the image's width and height.
          val paths = selectionPaths ?: return null
          val itemsCount = paths.size
          val itemsMessage = String.format("%s item%s", itemsCount, if (itemsCount == 1) "" else "s")

          val label = JLabel(itemsMessage)
          label.isOpaque = true
          label.foreground = myTree.foreground
          label.background = myTree.background
          label.font = myTree.font
          label.setSize(label.preferredSize)

          val image = UIUtil.createImage(label.width, label.height, BufferedImage.TYPE_INT_ARGB)
          val graphics = image.graphics as Graphics2D
          graphics.composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f)
          label.paint(graphics)
          graphics.dispose()
          return Pair<Image, Point>(image, Point(-image.getWidth(null), -image.getHeight(null)))
        }

        override fun canStartDragging(action: DnDAction?, dragOrigin: Point?): Boolean {
          // A null action becomes 0, which fails the copy-or-move mask test below.
          val dragAction = action?.actionId ?: 0
          if (dragAction and (DnDConstants.ACTION_COPY_OR_MOVE) == 0) return false
          // Dragging needs at least one selected node that is neither the root nor a mount node; a
          // selection of only mounts cannot be dragged.
          return selectedValues.any { it !is RfsRootNode && it !is RfsMountNode }
        }

        override fun dragDropEnd() {}
      }, myTree)
      it.registerTarget(RfsDnDTarget(this), myTree)
    }
  }


  override fun createSelectInTarget() = object : SelectInTarget {
    // Only virtual files carrying REMOTE_FS_INFO_KEY user data can be selected in this pane.
    override fun canSelect(context: SelectInContext?): Boolean {
      val fileViewProvider = context?.virtualFile
      val fileInfo = fileViewProvider?.getUserData(RfsFileTypeViewer.REMOTE_FS_INFO_KEY)
      return fileInfo != null
    }

    override fun getMinorViewId(): String? = MY_ID
    override fun selectIn(context: SelectInContext?, requestFocus: Boolean) {
      val vFile = context?.virtualFile
      val info = vFile?.getUserData(RfsFileTypeViewer.REMOTE_FS_INFO_KEY)
      this@RfsProjectPane.select(info, vFile, requestFocus)
    }
  }

  override fun select(element: Any?, file: VirtualFile?, requestFocus: Boolean) {
    // The file argument is not used; an element that is not a FileInfo selects nothing.
    val info = element as? FileInfo
    info?.let { RfsUtil.select(it, myProject, this, requestFocus) }
  }

  override fun updateFromRoot(restoreExpandedPaths: Boolean): ActionCallback {
    // Expanded paths are saved and restored around the refresh whatever restoreExpandedPaths says,
    // and DONE is returned without waiting for any asynchronous work.
    saveExpandedPaths()
    myTreeModel.updateFileNodeFor(null)
    restoreExpandedPaths()
    return ActionCallback.DONE
  }

  /**
   * Yields an empty list, not null, when there is no selection.
   */
  override val selectedValues: List<Any> get() = selectionPaths?.map { it.lastPathComponent } ?: listOf()

  override val selectionPaths: Array<TreePath>? get() = myTree?.selectionPaths

  private fun cacheNodeFromPath(path: TreePath): RfsCachedChildrenNode<*>? {
    return path.lastPathComponent as? RfsCachedChildrenNode<*>
  }

  /**
   * With refreshChildren, the change notification is deferred until the node's children are
   * recalculated. If the last path component is not an RfsCachedChildrenNode, nothing happens at
   * all. Otherwise the notification runs at once.
   */
  override fun onNodeChanged(nodePath: TreePath, refreshChildren: Boolean, propagateUpdateDownwards: Boolean, showRefreshIcon: Boolean) {
    val notifyTree = RfsNodeChangedAction(this, nodePath)
    val doNodeChanged =
      RfsProjectPaneDoNodeChanged(this, nodePath, notifyTree, propagateUpdateDownwards, refreshChildren, showRefreshIcon)

    if (refreshChildren) {
      cacheNodeFromPath(nodePath)?.scheduleChildrenRecalculation(showRefreshIcon, RfsProjectPaneDeferredNodeChanged(doNodeChanged))
    }
    else
      doNodeChanged.invoke()
  }

  override fun addWithIntermediate(startPath: TreePath, added: String, pathConditions: List<((AbstractTreeNode<*>) -> AbstractTreeNode<*>?)>) {
    val node = startPath.lastPathComponent as? AbstractTreeNode<*> ?: return
    // The same ref is given to both the recalculation step and the path resolver, so both work on
    // whichever node it currently holds.
    val currentNode = Ref.ObjectRef<AbstractTreeNode<*>>().apply { element = node }

    processWithRetry(
      RfsIntermediateRecalculation(currentNode),
      action@{
        // Once the intermediate parent resolves, the new name is announced under it, and a child
        // whose file name matches gets its own children recalculated.
        val parentNode = it.lastPathComponent as? AbstractTreeNode<*> ?: return@action
        onNodeAdded(parentNode.getPath(), added)

        val addedNode = parentNode.children.firstOrNull {
          (it as? RfsAbstractFileNode)?.fileInfo?.name == added
        } as? AbstractTreeNode<*> ?: return@action

        (addedNode as? RfsAbstractFileNode)?.scheduleChildrenRecalculation()
      },
      RfsIntermediatePathResolver(Ref.ObjectRef<List<(AbstractTreeNode<*>) -> AbstractTreeNode<*>?>>().apply { element = pathConditions }, currentNode),
      { onNodeChanged(node.getPath()) })
  }

  /**
   * Each attempt reschedules the parent's recalculation, then looks for the added names' indices.
   * When found, only those indices are reported; after all retries fail, the whole parent is
   * reported changed.
   */
  override fun onNodesAdded(parentPath: TreePath, added: List<String>) {
    val parentNode = cacheNodeFromPath(parentPath) ?: return

    processWithRetry(RfsProjectPaneScheduleAddedRecalc(parentNode),
                     { indices -> myTreeModel.processNodeChanged(parentPath, indices.toTypedArray()) },
                     RfsProjectPaneFindAddedIndices(added, parentNode),
                     { myTreeModel.processNodeChanged(parentPath) })
  }

  override fun onNodeAdded(parentPath: TreePath, added: String) = onNodesAdded(parentPath, listOf(added))

  /**
   * Walks upward while the current node is synthetic and has no children. Each such node is
   * removed from its parent's cache and the parent is refreshed. For example, a synthetic empty
   * folder whose synthetic parent becomes empty in turn is pruned twice. The walk stops at a path
   * with fewer than two components.
   */
  private fun cleanSyntheticNodes(fromPath: TreePath) {
    var baseNode = fromPath
    while ((baseNode.lastPathComponent as? RfsAbstractFileNode)?.run { fileInfo.isSynthetic && children.isEmpty() } == true) {
      if (baseNode.pathCount < 2) return
      val syntheticNode = baseNode.lastPathComponent as RfsAbstractFileNode
      baseNode = baseNode.parentPath
      ((baseNode.lastPathComponent) as? RfsCachedChildrenNode<*>)?.removeFromCache(syntheticNode)
      onNodeChanged(baseNode)
    }
  }

  override fun onNodesRemoved(parentPath: TreePath, removed: List<FileInfo>) {
    val parentNode = cacheNodeFromPath(parentPath) ?: return
    // Indices are taken once, from the children present before the removal; a FileInfo with no
    // matching child yields -1.
    val indices = removed.map { removedInfo -> parentNode.children.indexOfFirst { (it as? AbstractFileInfoNode)?.fileInfo == removedInfo } }

    processWithRetry(RfsProjectPaneScheduleRemovedRecalc(parentNode),
                     {
                       myTreeModel.processNodeChanged(parentPath, indices.toTypedArray())
                       // Runs after the removal is applied, so ancestors left empty and synthetic
                       // are pruned too.
                       cleanSyntheticNodes(parentPath)
                     },
                     RfsProjectPaneCheckRemoved(removed, parentNode),
                     { myTreeModel.processNodeChanged(parentPath) })
  }

  override fun onNodeRemoved(parentPath: TreePath, removed: FileInfo) = onNodesRemoved(parentPath, listOf(removed))

  /**
   * Retry polls run on a pooled thread, and the alarm is disposed together with the project.
   */
  private val processAlarm = Alarm(Alarm.ThreadToUse.POOLED_THREAD, project)

  /**
   * With 10 tries 500 ms apart, the first check runs at once, the tenth after 4.5 s, and orElse
   * fires at about 5 s.
   */
  private val retryCount = 10
  private val waitInterval = 500

  override fun getComponent(): JComponent = componentToFocus

  /**
   * preprocess runs before every check. condition returns the value to act on, or null to retry
   * later. doProcess and orElse run on the UI thread, and exactly one of them runs per call chain.
   */
  fun <T> processWithRetry(
    preprocess: () -> Unit?,
    doProcess: (T) -> Unit,
    condition: () -> T?,
    orElse: () -> Unit,
    countLeft: Int = retryCount
  ) {
    if (countLeft > 0) {
      preprocess()
      val path = condition()
      if (path != null)
        invokeLater {
          // Saving and restoring expanded paths around the model change keeps the user's open
          // folders open after the update.
          saveExpandedPaths()
          doProcess(path)
          restoreExpandedPaths()
        }
      else processAlarm.addRequest({ processWithRetry(preprocess, doProcess, condition, orElse, countLeft - 1) }, waitInterval)
    }
    else {
      invokeLater { orElse() }
    }
  }

  /**
   * Empty until the tree exists.
   */
  val expandedInfos: Collection<TreePath>
    get() = if (myTree != null) TreeUtil.collectExpandedPaths(myTree) else emptyList()

  val driverContainer: HdfsDriverContainer
    get() = myTreeModel

  /**
   * Searches only the root's direct children, so only mount nodes can match; returns null for an
   * unknown driver.
   */
  override fun getNodeForDriver(driver: Driver) =
    (myTreeModel.root as? AbstractTreeNode<*>)?.children?.firstOrNull { (it as? RfsMountNode)?.driver == driver } as? RfsMountNode

  override fun updateNodeForPath(driver: Driver, path: List<String>) {
    val node = getNodeForDriver(driver) ?: return
    val nodePath = node.getPath()
    // An empty path refreshes the mount node together with its children.
    if (path.isEmpty()) {
      onNodeChanged(nodePath, true)
    }
    else {
      // For ["a", "b", "c.txt"], "c.txt" is the added name and "a" and "b" become child matchers
      // walked from the mount node.
      val added = path.last()
      val conditions = path.dropLast(1).map { RfsProjectPaneFindChildNode(it) }
      addWithIntermediate(nodePath, added, conditions)
    }
  }

  /**
   * Returns the nearest row's path, even when the point lies below the last row.
   */
  fun getPathForPoint(point: Point): TreePath = myTree.getClosestPathForLocation(point.x, point.y)

  private fun initMyTree() {
    // Guards against building the tree twice.
    if (myTree != null) return

    myTree = RfsProjectTree(this, myAsyncTreeModel)
    // The listener is attached to the asynchronous model, so it sees the events that reach the
    // tree.
    myAsyncTreeModel.addTreeModelListener(RfsTreeModelListener(this))

    myTree.name = "HdfsViewTree"
    myTree.showsRootHandles = true
    myTree.addTreeSelectionListener(RestoreSelectionListener())
    TreeUtil.installActions(myTree)

    ToolTipManager.sharedInstance().registerComponent(myTree)

    MyDoubleClickListener.installOn(myTree, this, null)
    ProjectPaneActions.install(myProject, myTree, this)

    HdfsSpeedSearch(myTree)
    enableDnD()

    // Queued on the UI thread executor rather than run inline during construction.
    EdtExecutorService.getInstance().execute(RfsTreeUiUpdater(this))

    // The empty-tree hint shows the first keyboard shortcut of the "NewElement" action, or
    // mentions the context menu when it has none.
    val newConnectionShortcuts = KeymapUtil.getFirstKeyboardShortcutText(ActionManager.getInstance().getAction("NewElement"))
    myTree.emptyText.text = StringUtil.isNotEmpty(newConnectionShortcuts).let {
      if (it) "Create connection with $newConnectionShortcuts"
      else "Create connection with context menu"
    }

    OpenCreateConnectionPopupAction.installOn(myTree, RfsRootActionsProvider(this));
  }

  private class HdfsSpeedSearch(jTree: JTree) : TreeSpeedSearch(jTree) {
    /**
     * A mount matches on its driver's display name, a group matches if any of its files' names
     * match, and other nodes never match. Case is ignored in each case.
     */
    override fun isMatchingElement(element: Any?, pattern: String?): Boolean {
      if (pattern == null) return false
      val treePath = element as? TreePath ?: return false
      return when (val node = treePath.lastPathComponent ?: return false) {
        is RfsMountNode ->
          node.driver.presentableName.contains(pattern, ignoreCase = true)
        is AbstractFileInfoNode ->
          (if (pattern.contains('/')) node.fileInfo.externalPath() else node.fileInfo.name).contains(pattern, true)
        is SimpleRfsFileGroupNode ->
          node.files.any { it.name.contains(pattern, ignoreCase = true) }
        else -> false
      }
    }
  }

  private fun initMyScroll() {
    if (myScrollPane != null) return

    myScrollPane = ScrollPaneFactory.createScrollPane(myTree, true)
    // Data lookups on the scroll pane are answered by RfsScrollDataProvider.
    myScrollPane!!.putClientProperty(DataManager.CLIENT_PROPERTY_DATA_PROVIDER, RfsScrollDataProvider)
  }

  /**
   * True only for a single selection that is either a SimpleRfsFileNode with meta info or a file
   * group node; such rows then do not toggle open on the toggle mouse event.
   */
  private fun suppressToggledInner(): Boolean {
    val l = selectedValues
    if (l.size == 1) {
      val node = l[0] as? SimpleRfsFileNode
      if (node != null && node.hasMetaInfo() || l[0] is SimpleRfsFileGroupNode)
        return true
    }
    return false
  }

  /**
   * Both tree UI variants apply the same toggle suppression and use a variable-height layout
   * cache.
   */
  inner class PatchedDarculaUI : DarculaTreeUI() {
    override fun isToggleEvent(event: MouseEvent?) = !suppressToggledInner() && super.isToggleEvent(event)
    override fun createLayoutCache(): AbstractLayoutCache {
      return VariableHeightLayoutCache()
    }
  }

  inner class PatchedWideSelectionTreeUI : WideSelectionTreeUI() {
    override fun isToggleEvent(event: MouseEvent?) = !suppressToggledInner() && super.isToggleEvent(event)
    override fun createLayoutCache(): AbstractLayoutCache {
      return VariableHeightLayoutCache()
    }
  }

  companion object {
    const val MY_ID = "BDT"
    private const val MY_TITLE = "Big Data Tools"
    private const val MY_PANE_WEIGHT = 2
    private const val HELP_TOPIC_ID = "big.data.tools.overview"
  }
}
