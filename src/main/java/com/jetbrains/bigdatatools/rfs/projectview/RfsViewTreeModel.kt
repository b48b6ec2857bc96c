/*
 * Backs the remote file system project view with a Swing tree model rooted at an RfsRootNode,
 * whose children are driver mount nodes. Adding, removing or reloading a driver changes the root
 * node first, then fires a TreeModelEvent to the listeners. Refresh requests are passed to
 * RfsActionUtil.refreshNode, either for the selected nodes or for every root child. The init block
 * schedules two repeating jobs: one refreshes root children that are disconnected, and one counts
 * visible rows per driver for usage statistics. It also turns VFS create, copy and move events
 * into whole-tree structure changes on a background invoker.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent
import com.intellij.ui.tree.BaseTreeModel
import com.intellij.ui.tree.TreeVisitor
import com.intellij.util.SmartList
import com.intellij.util.concurrency.Invoker
import com.intellij.util.concurrency.InvokerSupplier
import com.intellij.util.ui.tree.TreeUtil
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionStatus
import com.jetbrains.bigdatatools.rfs.driver.DriverRefreshStrategy
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsActionUtil
import com.jetbrains.bigdatatools.rfs.projectview.nodes.DriverManageable
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsCachedChildrenNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsDirectoryNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsRootNode
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider
import com.jetbrains.bigdatatools.rfs.statistics.RfsConnectionUsageCollector
import com.jetbrains.bigdatatools.rfs.util.SimpleRfsUpdater
import javax.swing.event.TreeModelEvent
import javax.swing.tree.TreePath

/**
 * Serves as both the tree model and the driver container, so driver changes and tree notifications
 * go through the same object.
 */
class RfsViewTreeModel(private val project: Project,
                       viewSettings: ViewSettings?,
                       private val rfsPane: RfsProjectPane) : BaseTreeModel<AbstractTreeNode<*>>(), InvokerSupplier, HdfsDriverContainer {

  private val rootNode = RfsRootNode(project)
  private val backgroundInvoker = Invoker.BackgroundThread(project)
  private val directoryNodesUpdater = SimpleRfsUpdater(project, 20000)
  private val expandedDirectoriesCounter = SimpleRfsUpdater(project, 15 * 60 * 1000, true, 10000)
  private val optimizer = SimpleViewOptimizer()
  /**
   * Each call builds a new background invoker bound to this model, separate from
   * backgroundInvoker, which inBackground uses.
   */
  override fun getInvoker() = Invoker.BackgroundThread(this)

  override fun getChildren(parent: Any?): List<AbstractTreeNode<*>> {
    // A mount node that is not connected reports no children, so its driver is not asked for a
    // listing.
    if (parent is RfsMountNode && parent.connectingStatus != DriverConnectionStatus.CONNECTED)
      return arrayListOf()

    // Cached-children nodes return a copy of their cached list; their children are not re-parented
    // or updated here.
    if (parent is RfsCachedChildrenNode<*>) {
      return parent.children.toMutableList()
    }

    if (parent is AbstractTreeNode<*>) {
      val children = parent.children
      if (children.isNotEmpty()) {
        val result = SmartList<AbstractTreeNode<*>>()
        for (child in children) {
          // Children that are not AbstractTreeNode are dropped, so the result can be shorter than
          // parent.children.
          if (child !is AbstractTreeNode<*>) continue
          child.setParent(parent)
          // refresh the node before appending it to the list
          child.update()
          result.add(child)
        }
        return result
      }
    }
    return arrayListOf()
  }

  override fun getRoot(): Any = rootNode
  override fun valueForPathChanged(path: TreePath?, newValue: Any?) {}

  override fun reloadDriverRoots() {
    val rootPath = TreePath(rootNode)
    // Builds one event under the root path, with indices and nodes taken in the list's order from
    // the (index, node) pairs.
    fun createEvent(inf: List<Pair<Int, AbstractTreeNode<*>>>) = TreeModelEvent(this, rootPath, inf.map { it.first }.toIntArray(),
                                                                                inf.map { it.second }.toTypedArray())

    val (toAdd, toRemove) = rootNode.reloadDrivers()
    // Removals are reported before insertions, using the indices exactly as reloadDrivers returned
    // them.
    listeners?.treeNodesRemoved(createEvent(toRemove))
    listeners?.treeNodesInserted(createEvent(toAdd))
  }

  override fun refreshSelected() {
    val selected = rfsPane.selectedValues
    if (selected.isNotEmpty()) {
      selected.forEach { RfsActionUtil.refreshNode(it, rfsPane, DriverRefreshStrategy.FORCE_REFRESH, true) }
      // Sends statistics only for mount, directory and file nodes, plus a flag saying whether any
      // mount node was among the selection.
      RfsConnectionUsageCollector.collectPanelRefresh(selected.mapNotNull { node ->
        when (node) {
          is RfsMountNode -> node.rootInfo
          is RfsDirectoryNode -> node.fileInfo
          is RfsFileNode -> node.fileInfo
          else -> null
        }
      }, selected.any { it is RfsMountNode })
    }
    else
      rootNode.children.forEach {
        // With nothing selected, every root child is force-refreshed and no statistics are sent.
        RfsActionUtil.refreshNode(it, rfsPane, DriverRefreshStrategy.FORCE_REFRESH, true)
      }

  }

  override fun refreshViewForDriver(driverId: String, refreshStrategy: DriverRefreshStrategy) {
    // An unknown driver id, or a node value that is not an AbstractTreeNode, ends the call
    // silently.
    val mountNode = rootNode.findDriverMountNode(driverId)?.value as? AbstractTreeNode<*> ?: return
    RfsActionUtil.refreshNode(mountNode, rfsPane, refreshStrategy, true)
  }

  override fun addDriverRoot(driverProvider: RemoteFsDriverProvider, driver: Driver?) {
    // addDriverNode yields an (index, node) pair, or null when nothing was added, and then no
    // event fires.
    addDriverNode(driverProvider, driver)?.let { (pair, p) -> processNodeAdded(TreePath(rootNode), pair, p) }
  }

  override fun removeDriverRoot(driverProvider: RemoteFsDriverProvider) {
    removeDriverNode(driverProvider)?.let { (pair, p) -> processNodeRemoved(TreePath(rootNode), pair, p) }
  }

  override fun reloadDriverRoot(driverProvider: RemoteFsDriverProvider, newDriver: Driver?) {
    // A new node is added only if an old one was removed. The old node's index is passed on so the
    // new node takes the same slot.
    val oldConnected = removeDriverNode(driverProvider)
    if (oldConnected != null) {
      val (pair, p) = oldConnected
      processNodeRemoved(TreePath(rootNode), pair, p)
      val newConnected = addDriverNode(driverProvider, newDriver, pair)
      if (newConnected != null) {
        val (pair2, p2) = newConnected
        processNodeAdded(TreePath(rootNode), pair2, p2)
      }
    }
  }

  /**
   * Only DriverManageable children are compared; any other root child never matches.
   */
  override fun contains(root: Driver) = rootNode.children.any { (it as? DriverManageable)?.driver == root }

  private fun addDriverNode(driverProvider: RemoteFsDriverProvider,
                            driver: Driver?,
                            index: Int? = null) =
    if (driverProvider.isEnabled)
      /**
       * An enabled provider with a null driver adds nothing and returns null, while a disabled
       * provider always gets a disabled-driver node.
       */
      driver?.let { if (index != null) rootNode.addDriver(it, index) else rootNode.addDriver(it) }
    else
      if (index != null) rootNode.addDisabledDriver(driverProvider, index) else rootNode.addDisabledDriver(driverProvider)


  /**
   * Removal by innerId is tried first, and the disabled-driver list is searched only when that
   * returns null.
   */
  private fun removeDriverNode(driverProvider: RemoteFsDriverProvider) = rootNode.removeDriver(driverProvider.innerId) ?: rootNode.removeDisabledDriver(
    driverProvider)

  private fun processNodeAdded(parentPath: TreePath,
                               ind: Int,
                               added: AbstractTreeNode<*>) {
    val parent = parentPath.lastPathComponent as? AbstractTreeNode<*> ?: return
    val name = added.name.orEmpty()
    // An index of -1 means the slot is computed: the first child whose name sorts after the new
    // name. For example, with children "a" and "c", "b" gets 1 and "d" gets 2, the list size. A
    // child with a null name compares as 0 and never stops the search.
    val index = if (ind == -1) {
      var res: Int? = null //we need to ensure that nodes are arranged in alphabetical order
      for ((indexInChild, child) in parent.children.withIndex()) {
        if ((child.name?.compareTo(name) ?: 0) > 0) {
          res = indexInChild
          break
        }
      }
      res ?: parent.children.size
    }
    else
      ind

    // Index 0 sends a null path and any other index sends the parent path; all cases fire
    // treeStructureChanged, not treeNodesInserted.
    listeners?.treeStructureChanged(TreeModelEvent(this, if (index != 0) parentPath else null, singleIntArray(index), arrayOf(added)))
  }

  private fun processNodeRemoved(parentPath: TreePath,
                                 index: Int,
                                 removed: AbstractTreeNode<*>) {

    listeners?.treeStructureChanged(TreeModelEvent(this, parentPath, singleIntArray(index), arrayOf(removed)))
  }

  fun processNodeChanged(nodePath: TreePath, index: Int = 0) {
    // The event is raised on the node's parent path, with the node itself as the changed child at
    // the given index, 0 by default.
    listeners?.treeStructureChanged(TreeModelEvent(this, nodePath.parentPath, singleIntArray(index), arrayOf(nodePath.lastPathComponent)))
  }

  fun processNodeChanged(nodePath: TreePath, indices: Array<Int>) {
    listeners?.treeStructureChanged(
      TreeModelEvent(this, nodePath.parentPath, indices.toIntArray(), arrayOf(nodePath.lastPathComponent)))
  }

  fun updateFileNodeFor(vFile: VirtualFile?) {
    // The file argument is ignored, and every call reports a change to the whole tree.
    treeStructureChanged(null, null, null)
  }

  private fun singleIntArray(pair: Int) = intArrayOf(pair)

  /**
   * The optimizer's answer wins when it is not null; otherwise BaseTreeModel decides.
   */
  override fun isLeaf(node: Any?): Boolean = optimizer.fastIsLeaf(node) ?: super.isLeaf(node)

  init {
    directoryNodesUpdater.scheduleUpdate {
      // Uses REFRESH_IF_DISCONNECTED and passes false where user-triggered refreshes pass true.
      rootNode.children.forEach { RfsActionUtil.refreshNode(it, rfsPane, DriverRefreshStrategy.REFRESH_IF_DISCONNECTED, false) }
      true
    }
    expandedDirectoriesCounter.scheduleUpdate {
      // Blocks this job, checking once per second, until the pane has built its tree.
      while (rfsPane.tree == null) Thread.sleep(1000)
      val driverToExpandedNode = mutableMapOf<Driver, Int>()
      // Counts each visible row under the driver of its depth-1 path component, the mount node
      // just below the root; rows outside a mount node are not counted.
      TreeUtil.visitVisibleRows(rfsPane.tree, object : TreeVisitor {
        override fun visit(path: TreePath): TreeVisitor.Action {
          (path.getPathComponent(1) as? RfsMountNode)?.driver?.let { driver ->
            driverToExpandedNode[driver] = (driverToExpandedNode[driver] ?: 0) + 1
          }
          return TreeVisitor.Action.CONTINUE
        }
      })
      driverToExpandedNode.forEach { (driver, count) -> RfsConnectionUsageCollector.collectTreeExpandedRows(driver, count) }
      true
    }
    project.messageBus.connect(project).subscribe(VirtualFileManager.VFS_CHANGES, object : BulkFileListener {
      override fun after(events: MutableList<out VFileEvent>) {
        // Events are handled later on the background invoker, after the after() callback has
        // returned.
        inBackground(Runnable {
          events.forEach { event ->
            when (event) {
              is VFileCreateEvent -> updateFileNodeFor(event.parent)
              is VFileCopyEvent -> updateFileNodeFor(event.newParent)
              is VFileMoveEvent -> {
                // Each of these calls fires a full structure change, so one move yields three
                // notifications.
                updateFileNodeFor(event.newParent)
                updateFileNodeFor(event.oldParent)
                updateFileNodeFor(event.file)
              }
            }
          }
        })
      }
    })
  }

  internal fun inBackground(task: Runnable) {
    // runOrInvokeLater runs the task at once when already on the invoker's thread, and queues it
    // otherwise.
    backgroundInvoker.runOrInvokeLater(task)
  }
}
