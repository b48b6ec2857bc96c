/*
 * Gives each project a view of connections whose data and listeners are all kept by the
 * application-level GlobalConnectionSettingsService. Each query and mutation forwards to that
 * service together with this wrapper's project, while listener registration forwards without it.
 * The wrapper keeps nothing but the project, so any number of instances for one project see the
 * same data.
 */
package com.jetbrains.bigdatatools.settings

import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.settings.connections.ConnectionData

class ConnectionSettingsService(private val project: Project) {
  companion object {
    const val SERVICE_PREFIX = "BigDataIDEConnectionSettings"

    /**
     * A new wrapper is built on each call rather than fetched as a registered service, which is
     * cheap because it holds only the project.
     */
    fun getInstance(project: Project): ConnectionSettingsService = ConnectionSettingsService(project)

    fun getApplicationInstance(): GlobalConnectionSettingsService = ServiceManager.getService(GlobalConnectionSettingsService::class.java)
  }

  /**
   * The getter asks the global service anew on every read, so two reads can differ if connections
   * change in between.
   */
  val connections: List<ConnectionData> get() = getApplicationInstance().getConnections(project)

  fun getConnectionsByGroupId(groupId: String): List<ConnectionData> =
    getApplicationInstance().getConnectionsByGroupId(groupId, project)

  fun setConnections(connections: List<ConnectionData>) = getApplicationInstance().setConnections(connections, project)

  fun getConnectionsByGroupIds(ids: Collection<String>): List<ConnectionData> =
    getApplicationInstance().getConnectionsByGroupIds(ids, project)

  fun getConnectionById(id: String): ConnectionData? = getApplicationInstance().getConnectionById(id, project)

  inline fun <reified T> getTyped() = connections.filterIsInstance<T>()

  /**
   * A connection must match both type T and innerId, so an id held by another type yields null.
   */
  inline fun <reified T> getTyped(connId: String) = connections.firstOrNull { it is T && it.innerId == connId } as? T

  /**
   * Listeners are registered with the global service without the project.
   */
  fun addListener(listener: ConnectionSettingsListener) = getApplicationInstance().addListener(listener)
  fun removeListener(listener: ConnectionSettingsListener) = getApplicationInstance().removeListener(listener)
  fun removeListener(listenerId: String) = getApplicationInstance().removeListener(listenerId)

  fun connectionAdded(c: ConnectionData) = getApplicationInstance().connectionAdded(c, project)

  fun connectionRemoved(c: ConnectionData) = getApplicationInstance().connectionRemoved(c, project)
  fun connectionModified(id: String, modified: Collection<ModificationKey>) = getApplicationInstance().connectionModified(id, modified,
                                                                                                                          project)
  fun removeConnection(id: String) = getApplicationInstance().removeConnection(id, project)

  fun addConnection(conn: ConnectionData) = getApplicationInstance().addConnection(conn, project)
}
