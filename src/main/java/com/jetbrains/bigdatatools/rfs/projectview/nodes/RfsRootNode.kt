package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.projectview.RfsNodeProvider
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider

/**
 * The invisible root of the file tree: one mount node per enabled connection's driver and one
 * greyed node per disabled connection. The add and remove calls return the node with its index.
 */
class RfsRootNode(project: Project) : AbstractTreeNode<Project>(project, project) {
  private val nodes = mutableListOf<AbstractTreeNode<*>>()

  init {
    reloadDrivers()
  }

  override fun getChildren(): Collection<AbstractTreeNode<*>> = synchronized(nodes) { nodes.toList() }

  override fun update(presentation: PresentationData) {}

  /**
   * Brings the children in line with the project's connections; returns the added and the removed
   * nodes with their indices.
   */
  fun reloadDrivers(): Pair<List<Pair<Int, AbstractTreeNode<*>>>, List<Pair<Int, AbstractTreeNode<*>>>> = synchronized(nodes) {
    val drivers = RemoteFsDriverProvider.getDrivers(project)
    val disabled = RemoteFsDriverProvider.getDisabledDriversData(project)
    val removed = nodes.withIndex().filter { (_, node) ->
      when (node) {
        is RfsMountNode -> node.driver !in drivers
        is DisabledMountNode -> disabled.none { it.innerId == node.connectionData.innerId }
        else -> true
      }
    }.map { it.index to it.value }
    nodes.removeAll(removed.map { it.second })
    val added = drivers.filter { findDriverMountNode(it.externalId) == null }.mapNotNull { addDriver(it) } +
                disabled.filter { provider -> nodes.none { (it as? DisabledMountNode)?.connectionData?.innerId == provider.innerId } }
                  .map { addDisabledDriver(it) }
    added to removed
  }

  fun findDriverMountNode(driverId: String): IndexedValue<AbstractTreeNode<*>>? =
    synchronized(nodes) { nodes.withIndex().firstOrNull { (it.value as? RfsMountNode)?.driver?.externalId == driverId } }

  fun addDriver(driver: Driver, index: Int = -1): Pair<Int, AbstractTreeNode<*>> =
    insert(RfsNodeProvider.createMountNode(project, driver).also { it.parent = this }, index)

  fun addDisabledDriver(provider: RemoteFsDriverProvider, index: Int = -1): Pair<Int, AbstractTreeNode<*>> =
    insert(DisabledMountNode(project, provider).also { it.parent = this }, index)

  fun removeDriver(innerId: String): Pair<Int, AbstractTreeNode<*>>? = synchronized(nodes) {
    findDriverMountNode(innerId)?.let { (index, node) -> nodes.removeAt(index); index to node }
  }

  fun removeDisabledDriver(provider: RemoteFsDriverProvider): Pair<Int, AbstractTreeNode<*>>? = synchronized(nodes) {
    val index = nodes.indexOfFirst { (it as? DisabledMountNode)?.connectionData?.innerId == provider.innerId }
    if (index == -1) null else index to nodes.removeAt(index)
  }

  // Without an index the node goes last, and its position is returned.
  private fun insert(node: AbstractTreeNode<*>, index: Int): Pair<Int, AbstractTreeNode<*>> = synchronized(nodes) {
    val position = if (index in 0..nodes.size) index else nodes.size
    nodes.add(position, node)
    position to node
  }
}
