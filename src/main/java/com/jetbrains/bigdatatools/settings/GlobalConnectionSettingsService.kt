/*
 * Combines one project's local connection store with the application-wide global store into a
 * single view, sends writes to one or the other by each connection's isPerProject flag, and
 * notifies registered listeners. Mutating methods change the store first and only then notify
 * listeners, so a listener reading connections sees the new state. Adds and removes of per-project
 * connections notify listeners only for the given project. Global connections, and every
 * modification, are announced once per listener for each open, undisposed project.
 */
package com.jetbrains.bigdatatools.settings

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.jetbrains.bigdatatools.settings.connections.ConnectionData

class GlobalConnectionSettingsService {
  /**
   * Insertion-ordered, so listeners are called in registration order; addListener keeps at most
   * one listener per id.
   */
  private val listeners: MutableSet<ConnectionSettingsListener> = linkedSetOf()

  fun getConnections(project: Project): List<ConnectionData> {
    val localConnections = getLocalConnections(project)
    val globalConnections = getGlobalConnections()
    // Local entries come first, so a lookup by innerId finds a local connection before a global
    // one with the same id.
    return localConnections.connections + globalConnections.connections
  }

  fun setConnections(connections: List<ConnectionData>, project: Project) {
    // Replaces both stores wholesale: a scope absent from the list is cleared, e.g. passing only
    // per-project connections empties the global store.
    connections.groupBy(ConnectionData::isPerProject).also { map ->
      map[false]?.let { getGlobalConnections().setConnections(it) } ?: getGlobalConnections().setConnections(emptyList())
      map[true]?.let { getLocalConnections(project).setConnections(it) } ?: getLocalConnections(project).setConnections(emptyList())
    }
  }

  fun getConnectionsByGroupId(groupId: String, project: Project) = getConnections(project).filter { it.groupId == groupId }

  fun getConnectionsByGroupIds(ids: Collection<String>, project: Project) = getConnections(project).filter { it.groupId in ids }

  fun getConnectionById(id: String, project: Project) = getConnections(project).find { it.innerId == id }

  /**
   * Global connections appear in every project's list, so one is found through the first
   * undisposed open project.
   */
  fun findInAllProjectsById(id: String): ConnectionData? {
    for (project in ProjectManager.getInstance().openProjects) {
      if (project.isDisposed) continue

      val connection = getConnectionById(id, project)
      if (connection != null) {
        return connection
      }
    }
    return null
  }

  fun addListener(listener: ConnectionSettingsListener) {
    // A listener whose id is already registered is ignored; it does not replace the earlier one.
    if (listeners.none { it.id == listener.id }) {
      listeners.add(listener)
    }
  }

  fun removeListener(listener: ConnectionSettingsListener) {
    listeners.remove(listener)
  }

  fun removeListener(listenerId: String) {
    // Removes every listener with this id, unlike the overload above, which matches the object
    // itself.
    listeners.removeIf { it.id == listenerId }
  }

  fun connectionAdded(c: ConnectionData, project: Project) {
    // Passing !isPerProject means a global connection is announced in all open projects.
    processConnectionChange(!c.isPerProject, c, project) { listener, p, connection ->
      listener.onConnectionAdded(p, connection)
    }
  }

  fun connectionRemoved(c: ConnectionData, project: Project) {
    processConnectionChange(!c.isPerProject, c, project) { listener, p, connection ->
      listener.onConnectionRemoved(p, connection)
    }
  }

  fun connectionModified(id: String, modified: Collection<ModificationKey>, project: Project) {
    // An id that is not found is ignored: no store change and no notification.
    getConnectionById(id, project)?.also { conn ->
      // a changed `global` flag moves the connection to the other store
      if (modified.contains(CommonSettingsKeys.IS_GLOBAL_KEY)) {
        if (conn.isPerProject) {
          getGlobalConnections().removeConnection(id)
          getLocalConnections(project).addConnection(conn)
        }
        else {
          getLocalConnections(project).removeConnection(id)
          getGlobalConnections().addConnection(conn)
        }
      }

      // Always true, so listeners in every open project hear of a modification, whatever the
      // connection's scope.
      processConnectionChange(true, conn, project) { listener, p, _ ->
        listener.onConnectionModified(p, id, modified)
      }
    }
  }

  fun removeConnection(id: String, project: Project) {
    // Looked up before removal so its scope selects the store and listeners still receive the
    // removed data.
    val conn = getConnectionById(id, project) ?: return

    if (conn.isPerProject) {
      getLocalConnections(project).removeConnection(id)
    }
    else {
      getGlobalConnections().removeConnection(id)
    }
    connectionRemoved(conn, project)
  }

  fun addConnection(conn: ConnectionData, project: Project) {
    if (conn.isPerProject) {
      getLocalConnections(project).addConnection(conn)
    }
    else {
      getGlobalConnections().addConnection(conn)
    }
    connectionAdded(conn, project)
  }

  private fun getLocalConnections(project: Project) = LocalConnectionSettings.getInstance(project)

  private fun getGlobalConnections() = GlobalConnectionSettings.getInstance()

  private fun processConnectionChange(forAllProjects: Boolean,
                                      conn: ConnectionData,
                                      project: Project,
                                      action: (listener: ConnectionSettingsListener, Project, ConnectionData) -> Unit) {
    if (!forAllProjects) {
      listeners.forEach { listener -> action(listener, project, conn) }
    }
    else {
      forAllProjects(conn, action)
    }
  }

  private fun forAllProjects(conn: ConnectionData,
                             action: (listener: ConnectionSettingsListener, Project, ConnectionData) -> Unit) {
    val projects = ProjectManager.getInstance().openProjects
    projects.forEach { project ->
      listeners.forEach { listener ->
        if (!project.isDisposed) {
          action(listener, project, conn)
        }
      }
    }
  }
}
