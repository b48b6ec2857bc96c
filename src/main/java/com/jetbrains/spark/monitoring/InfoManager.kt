/*
 * Keeps one Spark server connector per connection id for a project and discards it when that
 * connection changes. On a cache miss, getConnector builds a DefaultConnector, registers it with
 * the project's Disposer so it is disposed along with the project, and stores it under innerId;
 * getSparkVersion goes through the same path. initComponent subscribes to connection settings, so
 * removing or modifying a connection evicts and disposes its connector, and the next getConnector
 * call builds a fresh one from the current settings.
 */
package com.jetbrains.spark.monitoring

import com.intellij.openapi.components.ProjectComponent
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.settings.ConnectionSettingsListener
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.settings.ModificationKey
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.spark.monitoring.connection.EndPointMap
import com.jetbrains.spark.monitoring.connection.EndpointMapFactory
import com.jetbrains.spark.monitoring.connection.MoshiJsonParser
import com.jetbrains.spark.monitoring.connection.ReflectionInfoParser
import com.jetbrains.spark.monitoring.connection.ServerConnector
import com.jetbrains.spark.monitoring.connection.ServerRequestProcessor
import com.jetbrains.spark.monitoring.connection.SqlHtmlParser
import com.jetbrains.spark.monitoring.data.SparkVersionInfo
import com.jetbrains.spark.monitoring.settings.SparkConnectionData

class InfoManager(private val project: Project) : ProjectComponent {

  /**
   * Keyed by SparkConnectionData.innerId; an entry stays until disposeConnector evicts it.
   */
  private val connectorsCache: MutableMap<String, ServerConnector> = mutableMapOf()

  companion object {
    fun getInstance(project: Project): InfoManager = project.getComponent(InfoManager::class.java)!!
  }

  /**
   * Uses JSON parsing for info, HTML parsing for SQL pages, and an endpoint map built from the
   * connection's uri once, at construction.
   */
  private class DefaultConnector(connection: SparkConnectionData) : ServerConnector(connection) {
    override val infoParser: ReflectionInfoParser = MoshiJsonParser()
    override val sqlParser: ReflectionInfoParser = SqlHtmlParser()
    override val endPointMap: EndPointMap = EndpointMapFactory.createEndpointMap(connection.uri)

  }

  fun getConnector(connection: SparkConnectionData): ServerConnector {
    val cached = connectorsCache.get(connection.innerId)
    if (cached != null)
      return cached

    val sc = DefaultConnector(connection)
    Disposer.register(project, sc)
    connectorsCache.put(connection.innerId, sc)
    return sc
  }

  fun getSparkVersion(connection: SparkConnectionData, callback: ServerRequestProcessor<SparkVersionInfo>) {
    val connector = getConnector(connection)
    connector.version(callback)
  }

  /**
   * An unknown id is ignored, so evicting the same id twice does nothing the second time.
   */
  fun disposeConnector(connectionId: String) {
    val removed = connectorsCache.remove(connectionId)
    if (removed != null) {
      Disposer.dispose(removed)
    }
  }

  override fun initComponent() {
    val settings = ConnectionSettingsService.getInstance(project)
    settings.addListener(object : ConnectionSettingsListener {
      override fun getId(): String = "SparkConnectorsCacheListener"

      override fun onConnectionRemoved(project: Project, removedConnectionData: ConnectionData) {
        disposeConnector(removedConnectionData.innerId)
      }

      // Any modification, whatever keys changed, evicts the connector so its endpoint map is
      // rebuilt from the new uri.
      override fun onConnectionModified(project: Project, modifiedConnectionId: String, modified: Collection<ModificationKey>) {
        disposeConnector(modifiedConnectionId)
      }
    })
  }
}
