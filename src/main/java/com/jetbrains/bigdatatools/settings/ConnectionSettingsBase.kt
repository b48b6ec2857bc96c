/*
 * Keeps the connection list in memory and converts it to and from the persisted State. getState
 * packs each connection into an ExtendedConnectionData that holds the common fields, the class
 * name and every own mutable property as a JSON string. loadState unpacks each entry back into its
 * own class by reflection and drops entries that fail. All access to the live list is
 * synchronized, and readers get a snapshot copy.
 */
package com.jetbrains.bigdatatools.settings

import com.google.gson.Gson
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaType

/**
 * A store of connections. Each is saved as an [ExtendedConnectionData]: the common fields, its class name and its own
 * properties as JSON strings.
 */
abstract class ConnectionSettingsBase : PersistentStateComponent<ConnectionSettingsBase.State> {
  class State {
    var connections: MutableList<ExtendedConnectionData> = mutableListOf()
  }

  private val myConnections = mutableListOf<ConnectionData>()

  val connections: List<ConnectionData>
    get() = synchronized(myConnections) { myConnections.toList() }

  fun setConnections(connections: List<ConnectionData>) = synchronized(myConnections) {
    myConnections.clear()
    myConnections.addAll(connections)
  }

  fun addConnection(conn: ConnectionData) = synchronized(myConnections) {
    // A connection whose innerId is already present replaces the old entry, so ids stay unique;
    // the replacement goes to the end of the list.
    myConnections.removeIf { it.innerId == conn.innerId }
    myConnections.add(conn)
  }

  fun removeConnection(id: String) = synchronized(myConnections) {
    myConnections.removeIf { it.innerId == id }
  }

  override fun getState(): State = State().apply { connections = this@ConnectionSettingsBase.connections.map(::packData).toMutableList() }

  override fun loadState(state: State) {
    // An entry that fails to unpack, for example because its class cannot be loaded, is logged and
    // skipped instead of failing the whole load.
    setConnections(state.connections.mapNotNull {
      try {
        unpackData(it)
      }
      catch (e: Exception) {
        LOG.warn("Cannot restore connection ${it.name} of ${it.fqn}", e)
        null
      }
    })
  }

  /**
   * Turns a stored connection back into an instance of its own class.
   */
  open fun unpackData(conn: ConnectionData): ConnectionData = unpack(conn)

  companion object {
    private val LOG = Logger.getInstance(ConnectionSettingsBase::class.java)
    private val gson = Gson()

    // These are the names of properties declared on ConnectionData; they travel in the common
    // fields and are left out of the JSON map.
    private val commonProperties = ConnectionData::class.memberProperties.map { it.name }.toSet()

    private fun ownProperties(conn: ConnectionData) =
      conn::class.memberProperties.filterIsInstance<KMutableProperty1<ConnectionData, Any?>>().filter { it.name !in commonProperties }
        .onEach { it.isAccessible = true }

    fun unpack(conn: ConnectionData): ConnectionData {
      // Connections that are not in stored form, or that have no class name, are returned as they
      // are.
      if (conn !is ExtendedConnectionData || conn.fqn.isEmpty()) return conn
      // The class must have a no-argument constructor; without one this throws, and loadState then
      // skips the entry.
      val result = Class.forName(conn.fqn, true, ConnectionSettingsBase::class.java.classLoader).getDeclaredConstructor().newInstance() as ConnectionData
      result.copyFrom(conn)
      // Properties missing from the map keep the values the constructor gave them; each stored
      // value is parsed with the property's declared Java type.
      ownProperties(result).forEach { prop ->
        conn.extended[prop.name]?.let { prop.setter.call(result, gson.fromJson(it, prop.returnType.javaType)) }
      }
      return result
    }

    /**
     * A detached copy of the connection, through its stored form.
     */
    fun copyOf(conn: ConnectionData): ConnectionData = unpack(packData(conn))

    fun packData(conn: ConnectionData): ExtendedConnectionData =
      ExtendedConnectionData(fqn = conn.javaClass.name,
                             extended = ownProperties(conn).associate { it.name to gson.toJson(it.get(conn)) }.toMutableMap()).copyFrom(conn)
  }
}
