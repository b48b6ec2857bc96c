/*
 * Tree root for one driver mount: it tracks the driver's connection status, shows that status as
 * the node's icon and lists the root's direct children through the cached-children base class.
 * checkConnection sets connectingStatus, either through the ErrorHandlingDriver, which gathers
 * error messages into error, or straight from the driver. Each real change of status refreshes the
 * presentation through the observable delegate. getChildren returns nothing once the status is
 * FAILED, and switches to FAILED itself when an error-handling driver reported errors and produced
 * no children.
 */
package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionStatus
import com.jetbrains.bigdatatools.rfs.driver.DriverErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.DriverRefreshStrategy
import com.jetbrains.bigdatatools.rfs.driver.ErrorHandlingDriver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.checkConnection
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import kotlin.properties.Delegates

/**
 * Root node representing rfs-mount.
 * Shows all direct children of root.
 */
open class RfsMountNode(project: Project?,
                        override val driver: Driver) : RfsCachedChildrenNode<Driver>(project, driver), DriverManageable, ExpandableHolder {
  /**
   * Set only by refreshRootInfo; while it is null, isRootModified reports true.
   */
  var rootInfo: FileInfo? = null
    private set
  override var forceExpand: Boolean = false

  /**
   * Assigning the value it already holds does nothing; a real change recomputes text and icon
   * through update and marks the presentation as changed.
   */
  var connectingStatus: DriverConnectionStatus by Delegates.observable(DriverConnectionStatus.CONNECTING) { _, oldValue, newValue ->
    if (oldValue != newValue) {
      update(presentation)
      this.presentation.isChanged = true
      updatePresentationForCurrentNode()
    }

  }

  /**
   * Starts as null; later messages are appended to
   * this value.
   */
  var error: String? = null

  override fun requireTargetModificationConfirmation(): Boolean = false

  /**
   * The empty path stands for the driver root here, and forceExpand is passed along.
   */
  override fun calculateChildren() = getChildren(driver, "", project, forceExpand)

  /**
   * A root that was never fetched counts as modified.
   */
  fun isRootModified() = rootInfo?.isModified() ?: true

  fun refreshRootInfo() {
    rootInfo = driver.homeInfo
  }

  fun checkConnection(refreshStrategy: DriverRefreshStrategy) {
    when (driver) {
      is ErrorHandlingDriver -> {
        val errorDriver = driver as ErrorHandlingDriver
        // Drops errors left by earlier calls before this check runs.
        errorDriver.clearErrors()

        // Collects every handled error message, one per line
        val errorHandler = object : DriverErrorHandler {
          override fun handleError(e: Throwable) {
            error = if (error == null) e.message else "$error\n${e.message}"
          }
        }

        // Intermediate statuses from the callback are shown as they arrive; FAILED is given as the
        // fallback value when the handler takes an error.
        val res = errorDriver.executeWith({ it.checkConnection(refreshStrategy) { v -> connectingStatus = v } },
                                          DriverConnectionStatus.FAILED,
                                          errorHandler)
        connectingStatus = res
        // Makes sure a failed check always leaves some message in error, even when no handler
        // message arrived.
        if (connectingStatus == DriverConnectionStatus.FAILED && error == null)
          error = "Failed to get home status"
      }

      else -> connectingStatus = driver.checkConnection(refreshStrategy) { connectingStatus = it }
    }
  }

  override fun update(presentation: PresentationData) {
    presentation.presentableText = driver.presentableName
    presentation.icon = when (connectingStatus) {
      DriverConnectionStatus.CONNECTING -> RfsIcons.LOADING_ICON
      DriverConnectionStatus.FAILED -> RfsIcons.ERROR_ICON
      DriverConnectionStatus.CONNECTED -> driver.icon
    }
  }

  override fun getChildren(): Collection<AbstractTreeNode<*>> {
    // A failed mount shows no children and does not try to load them.
    if (connectingStatus == DriverConnectionStatus.FAILED) return mutableListOf()

    val children = super.getChildren()

    // Errors together with an empty listing mark the mount as failed; errors with some children
    // leave the status alone. Clearing the errors keeps them from being counted on the next call.
    if ((driver as? ErrorHandlingDriver)?.hasErrors() == true &&
        children.isEmpty()) {
      connectingStatus = DriverConnectionStatus.FAILED
      (driver as ErrorHandlingDriver).clearErrors()
    }

    return children
  }

  override fun toString(): String = "${driver.externalId}:$name"
}
