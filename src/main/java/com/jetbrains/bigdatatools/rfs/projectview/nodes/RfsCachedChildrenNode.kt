package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.LOG
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import com.jetbrains.bigdatatools.rfs.projectview.RfsNodeProvider
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsPaneActionsOwner
import com.jetbrains.bigdatatools.rfs.projectview.toolwindow.BigDataToolWindowController
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil
import com.jetbrains.bigdatatools.util.executeOnPooledThread
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Contains the latest calculated version of all relevant children.
 *
 * Calculation is considered to be long-time so it is not done implicitly to avoid blocking UI by AbstractTreeNode#getChildren.
 * To calculate it and schedule UI update RfsCachedChildrenNode#scheduleChildrenRecalculation
 *  should be explicitly called.
 *
 * If not initialized, it either calculates children via [calculateChildren] (when [shouldInitCache] is set)
 * or returns an empty list and schedules a recalculation.
 */
abstract class RfsCachedChildrenNode<T>(project: Project?, value: T) : AbstractTreeNode<T>(project, value) {
  open val shouldInitCache = false

  @Volatile
  private var cachedChildren: List<AbstractTreeNode<*>>? = null

  @Volatile
  var shouldUpdateUi: Boolean = false
  private val childrenCalculationInProgress = AtomicBoolean(false)
  private val scheduleLaterRefresh = AtomicBoolean(false)

  protected open val allowGroupNodes = false

  private fun initCachedChildren(): Collection<AbstractTreeNode<*>> {
    return if (shouldInitCache) {
      cachedChildren = calculateChildren()
      updateCachedChildren()
      // With shouldInitCache, children are computed on the calling thread.
      cachedChildren!!.toMutableList()
    }
    else {
      scheduleChildrenRecalculation(true)
      mutableListOf()
    }
  }

  private val isScheduledUpdate = AtomicBoolean(false)

  private fun updateCachedChildren() {
    cachedChildren?.forEach {
      it.parent = this
      it.update()
    }
  }

  /**
   * Returns all nodes that should be present in JTree.
   * Returns a copy of the cached children, initializing the cache if it is not yet set.
   */
  override fun getChildren(): Collection<AbstractTreeNode<*>> {
    // Hands out a copy so callers cannot change the cache.
    return cachedChildren?.toMutableList() ?: initCachedChildren()
  }

  val isInitialized get() = cachedChildren != null

  protected open fun getChildrenComparator(): Comparator<AbstractTreeNode<*>> =

      compareBy({ it !is RfsDirectoryNode }, {
        when (it) {
          is AbstractFileInfoNode -> it.fileInfo?.name
          else -> null
        }
      })


  fun removeFromCache(toRemove: Any) {
    synchronized(this) {
      cachedChildren = cachedChildren?.filter { it != toRemove }
    }
  }

  /**
   * Calculation is done in a pooled thread to avoid blocking UI.
   * The cache is replaced only if the child files changed; if a calculation is already running,
   * another one is scheduled after it finishes.
   */
  fun scheduleChildrenRecalculation(changeIcon: Boolean = false,
                                    postProcessing: (() -> Unit)? = { getPane()?.onNodeChanged(getPath()) }) {
    // Only one calculation runs at a time; a request made while one is running is turned into a
    // single follow-up run.
    if (childrenCalculationInProgress.compareAndSet(false, true)) {
      executeOnPooledThread {
        if (changeIcon)
          presentation.icon = RfsIcons.LOADING_ICON

        try {
          // Shares the lock with removeFromCache, so a removal waits and then filters the newly
          // stored list.
          synchronized(this) {
            val oldChildrenFiles = cachedChildren?.filterIsInstance<RfsAbstractFileNode>()?.map { it.fileInfo }
            val newCachedChildren = calculateChildren().sortedWith(getChildrenComparator())
            if (BdIdeRegistryUtil.isVerboseLoggingEnabled()) {
              LOG.info("recalculating children for ${(this as? AbstractFileInfoNode)?.fileInfo?.path
                                                    ?: this}, result is ${newCachedChildren.map { it.name }}")
            }
            val cachedChildrenFiles = newCachedChildren.filterIsInstance<RfsAbstractFileNode>().map { it.fileInfo }
            // Only file infos are compared, in sorted order. A change limited to other node kinds
            // keeps the old cache; a UI update already pending (e.g. a changed status) stays.
            if (cachedChildrenFiles != oldChildrenFiles) {
              shouldUpdateUi = true
              cachedChildren = newCachedChildren
              updateCachedChildren()
            }
          }
        }
        finally {
          // Runs even when calculateChildren throws, so the icon is restored and the flag is
          // released.
          postProcessing?.invoke()

          if (changeIcon)
            presentation.icon = icon
          // The flag is cleared before the follow-up check so the rescheduled call can win the
          // compareAndSet instead of falling into the else branch.
          childrenCalculationInProgress.set(false)
          if (scheduleLaterRefresh.compareAndSet(true, false))
            scheduleChildrenRecalculation(true)
        }
      }
    }
    else {
      if (isInitialized) {
        // A pending refresh is only recorded once the cache exists. Before that, the running
        // calculation will fill the cache anyway.
        scheduleLaterRefresh.compareAndSet(false, true)
        postProcessing?.invoke()
      }
    }
  }

  abstract protected fun calculateChildren(): List<AbstractTreeNode<*>>

  internal fun getPane(): RfsPaneActionsOwner? {
    val currentProject = project ?: return null
    if (currentProject.isDisposed()) return null
    return currentProject.getComponent(BigDataToolWindowController::class.java)?.mainPane as RfsPaneActionsOwner?
  }

  protected fun getChildren(driver: Driver,
                            path: String,
                            project: Project?,
                            forceExpand: Boolean = false): List<AbstractTreeNode<*>> {
    driver.listStatus(path)?.let { status ->

      fun selectNode(status: FileInfo): AbstractTreeNode<*> =
          cachedChildren?.firstOrNull { (it as? AbstractFileInfoNode)?.fileInfo == status } ?: RfsNodeProvider.createNode(project,
                                                                                                                         status)

      // Grouping applies only to more than 5 entries. Runs longer than 5 from
      // computeCollapsePrefix become one group node.
      return if (allowGroupNodes && status.size > 5 && !forceExpand) {
        val res = mutableListOf<AbstractTreeNode<*>>()
        var i = 0
        var groupPrefix = 0
        var meta: FileInfo? = null

        while (i < status.size) {
          groupPrefix = computeCollapsePrefix(status, i)
          if (groupPrefix > 5) {
            res += SimpleRfsFileGroupNode(project, status.subList(i, i + groupPrefix), driver, meta);
            meta = null;
          }
          else {
            // A lone common-meta entry is remembered and passed to the next group node created.
            if (groupPrefix == 1 && status[i].isCommonMeta())
              meta = status[i]
            for (i2 in 0 until groupPrefix) {
              res += selectNode(status[i + i2])
            }
          }
          // The loop advances by groupPrefix, so it relies on that being at least 1.
          i += groupPrefix
        }
        // The sort is stable, so directories come first and every other entry keeps its order.
        res.sortedByDescending { it is RfsDirectoryNode }
      }
      else {
        status.map { selectNode(it) }.sortedByDescending { it is RfsDirectoryNode }.toMutableList()
      }
    }
    // A null listing yields no children.
    return mutableListOf()
  }

  protected fun updatePresentationForCurrentNode(){
    shouldUpdateUi = true
    update()
  }
}
