/*
 * Reads a Hadoop YARN ResourceManager's cluster REST API and can kill an application. Construction
 * rewrites the connection URL to the cluster REST root, and every method then calls one relative
 * path on that single client. Each read issues a GET and parses the JSON with BdtJson. It then
 * unwraps the envelope key that holds the payload, such as app, nodes.node or clusterInfo. A
 * missing envelope ends in error(), which throws IllegalStateException. No state is shared besides
 * the client, so the methods can be called in any order.
 */
package com.jetbrains.hadoop.rest.resourcemanager

import com.intellij.openapi.Disposable
import com.jetbrains.bigdatatools.connection.ConnectionConfig
import com.jetbrains.bigdatatools.connection.RestClient
import com.jetbrains.bigdatatools.serializer.BdtJson
import com.jetbrains.hadoop.models.AppAttemptInfo
import com.jetbrains.hadoop.models.AppInfo
import com.jetbrains.hadoop.models.AppState
import com.jetbrains.hadoop.models.ClusterInfo
import com.jetbrains.hadoop.models.ClusterMetricsInfo
import com.jetbrains.hadoop.models.FinalApplicationStatus
import com.jetbrains.hadoop.models.NodeInfo
import com.jetbrains.hadoop.models.StatisticsItemInfo

class ResourceManagerService(connectionConfig: ConnectionConfig) : Disposable {
  /**
   * Only the URL is replaced in the config copy, and all other connection settings carry over;
   * every later path is resolved relative to the cluster root.
   */
  private val restClient = RestClient(connectionConfig.copy(url = getRestUrl(connectionConfig.url)))

  /**
   * Each non-null argument adds one name=value pair, lists are joined by commas and the pairs by
   * &, and null means that filter is left out; for example queue "default" with limit 5 gives
   * apps?queue=default&limit=5.
   */
  @Suppress("UNCHECKED_CAST")
  fun apps(states: List<AppState>? = null,
           appStatus: FinalApplicationStatus? = null,
           user: String? = null,
           queue: String? = null,
           limit: Int? = null,
           startedTimeBegin: Long? = null,
           startedTimeEnd: Long? = null,
           finishedTimeBegin: Long? = null,
           finishedTimeEnd: Long? = null,
           applicationTypes: List<String>? = null,
           applicationTags: List<String>? = null,
           deSelects: List<String>? = null): List<AppInfo> {
    val q = mutableListOf<String>()
    if (states != null) q.add("states=" + states.joinToString(","))
    if (appStatus != null) q.add("finalStatus=$appStatus")
    if (user != null) q.add("user=$user")
    if (queue != null) q.add("queue=$queue")
    if (limit != null) q.add("limit=$limit")
    if (startedTimeBegin != null) q.add("startedTimeBegin=$startedTimeBegin")
    if (startedTimeEnd != null) q.add("startedTimeEnd=$startedTimeEnd")
    if (finishedTimeBegin != null) q.add("finishedTimeBegin=$finishedTimeBegin")
    if (finishedTimeEnd != null) q.add("finishedTimeEnd=$finishedTimeEnd")
    if (applicationTypes != null) q.add("applicationTypes=" + applicationTypes.joinToString(","))
    if (applicationTags != null) q.add("applicationTags=" + applicationTags.joinToString(","))
    if (deSelects != null) q.add("deSelects=" + deSelects.joinToString(","))
    // With every argument null the query is empty and the request path is just apps?.
    val query = q.joinToString("&")
    val json = restClient.performGetRequest("apps?$query", requestDescription = "Get Applications")
    val mapObj = BdtJson.fromJsonToMapStringAny(json)
    // The list sits two levels deep as apps.app; if apps is missing, error() throws
    // IllegalStateException, while an empty apps (no match) has no app and gives an empty list.
    return mapObj["apps"]?.asMap()?.let { apps -> apps["app"]?.let { BdtJson.fromValueObjListToClassList(it, AppInfo::class.java) } ?: emptyList() }
           ?: error("Apps does not found")
  }

  fun app(id: String): AppInfo {
    val json = restClient.performGetRequest("apps/$id", requestDescription = "Get Application $id")
    val map = BdtJson.fromJsonToClassMap(json, AppInfo::class.java)
    // The response is read as a map of AppInfo values keyed by envelope name, and only the app
    // entry is returned; if it is absent, IllegalStateException is thrown.
    return map["app"] ?: error("Cannot find app by id")
  }

  fun appStatistic(): List<StatisticsItemInfo> {
    val json = restClient.performGetRequest("appstatistics", requestDescription = "Get Application Statistic")
    val data = BdtJson.fromJsonToMapStringAny(json)
    // Both appStatInfo and its statItem list must be present; a missing one at either level throws
    // instead of giving an empty list.
    return data["appStatInfo"]?.asMap()?.get("statItem")?.let {
      BdtJson.fromValueObjListToClassList(it, StatisticsItemInfo::class.java)
    } ?: error("Cannot parse App Statistic")
  }

  fun appAttemps(id: String): List<AppAttemptInfo> {
    val json = restClient.performGetRequest("apps/$id/appattempts", requestDescription = "Get Application Attemps")
    // Unlike apps and nodes, an empty appAttempts with no appAttempt entry throws here rather than
    // returning an empty list.
    val mapObj = BdtJson.fromJsonToMapStringAny(json).asMap()
    return mapObj["appAttempts"]?.asMap()?.get("appAttempt")?.let { BdtJson.fromValueObjListToClassList(it, AppAttemptInfo::class.java) }
           ?: error("App Attempts do not found")
  }

  fun appState(id: String): AppState {
    val json = restClient.performGetRequest("apps/$id/state", requestDescription = "Get Application State")
    // The value under the state key is deserialized straight to an AppState.
    val classMap = BdtJson.fromJsonToClassMap<AppState>(json, AppState::class.java)
    return classMap["state"] ?: error("App State do not found")
  }

  fun kill(id: String) {
    // Killing is done by writing the KILLED constant's name as the new state through a PUT; the
    // response is not read, so the call returns before the application has stopped.
    val body = mapOf("state" to AppState.KILLED.name)
    restClient.performPutData("apps/$id/state", body, requestDescription = "Put Application State")
  }

  fun clusterInfo(): ClusterInfo {
    val json = restClient.performGetRequest("info", requestDescription = "Get Cluster Info")
    val mapObj = BdtJson.fromJsonToClassMap(json, ClusterInfo::class.java)
    return mapObj["clusterInfo"] ?: error("Cluster Info does not found")
  }

  /**
   * Declared nullable, yet the elvis makes every return non-null; a missing clusterMetrics throws
   * IllegalStateException.
   */
  @Suppress("RedundantNullableReturnType")
  fun clusterMetricsInfo(): ClusterMetricsInfo? {
    val json = restClient.performGetRequest("metrics", requestDescription = "Get Cluster Metrics Info")
    val mapObj = BdtJson.fromJsonToClassMap(json, ClusterMetricsInfo::class.java)
    return mapObj["clusterMetrics"] ?: error("Cluster Info does not found")
  }

  fun nodes(): List<NodeInfo> {
    val json = restClient.performGetRequest("nodes", requestDescription = "Get nodes info")
    val mapObj = BdtJson.fromJsonToMapStringAny(json).asMap()
    // The list sits at nodes.node; a missing nodes throws IllegalStateException, an empty one gives an empty list.
    return mapObj["nodes"]?.asMap()?.let { nodes -> nodes["node"]?.let { BdtJson.fromValueObjListToClassList(it, NodeInfo::class.java) } ?: emptyList() }
           ?: error("Nodes do not found")
  }

  fun node(nodeId: String): NodeInfo {
    val json = restClient.performGetRequest("nodes/$nodeId", requestDescription = "Get node info")
    val map = BdtJson.fromJsonToClassMap(json, NodeInfo::class.java)
    return map["node"] ?: error("Cannot find app by id")
  }

  /**
   * Disposal does no work.
   */
  override fun dispose() {
  }


  /**
   * The cast checks only that the value is a Map, since generic arguments are erased; a non-map
   * value throws ClassCastException.
   */
  @Suppress("UNCHECKED_CAST")
  private fun Any.asMap(): Map<String, Any> = this as Map<String, Any>


  /**
   * The result ends in a slash so that relative paths such as apps/{id} resolve beneath the
   * cluster root.
   */
  private fun getRestUrl(basicUrl: String): String {
    return "$basicUrl/ws/v1/cluster/"
  }

}
