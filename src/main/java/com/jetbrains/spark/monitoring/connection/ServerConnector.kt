/*
 * Fetches Spark monitoring data over REST in the background and hands each parsed result or
 * failure to a caller-supplied processor. Each public query builds a URL from the subclass's
 * endPointMap and picks a single-object, list or SQL parse path. Every path goes through
 * asyncCall, which runs the GET on a pooled thread. The ongoingRequests set is shared by all
 * calls, so a URL already in flight is skipped rather than fetched twice. Construction registers
 * the REST client for disposal with this connector and adds proxy auth keyed by innerId, and
 * dispose removes that proxy auth.
 */
package com.jetbrains.spark.monitoring.connection

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.connection.BdtSocksProxyAuth
import com.jetbrains.bigdatatools.connection.ConnectionConst
import com.jetbrains.bigdatatools.connection.RestClient
import com.jetbrains.bigdatatools.connection.RestResponseException
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.util.executeOnPooledThread
import com.jetbrains.spark.monitoring.data.ApplicationInfo
import com.jetbrains.spark.monitoring.data.EnvironmentInfo
import com.jetbrains.spark.monitoring.data.ExecutionSummary
import com.jetbrains.spark.monitoring.data.ExecutorInfo
import com.jetbrains.spark.monitoring.data.JobInfo
import com.jetbrains.spark.monitoring.data.SparkVersionInfo
import com.jetbrains.spark.monitoring.data.SqlInfo
import com.jetbrains.spark.monitoring.data.StageInfo
import com.jetbrains.spark.monitoring.data.StorageInfo
import com.jetbrains.spark.monitoring.data.TaskInfo
import com.jetbrains.spark.monitoring.settings.SparkConnectionData
import java.util.concurrent.ConcurrentHashMap

/**
 * Subclasses supply the two parsers and the endpoint map; everything else, including threading and
 * error reporting, lives here.
 */
abstract class ServerConnector(connectionData: SparkConnectionData) : Disposable {
  protected abstract val infoParser: ReflectionInfoParser
  /**
   * Used only by the SQL queries; single-object and list queries use infoParser.
   */
  protected abstract val sqlParser: ReflectionInfoParser
  protected abstract val endPointMap: EndPointMap

  protected var connectionData: SparkConnectionData = connectionData
  /**
   * Default connection constants, with only connectionTimeout replaced.
   */
  private val connectionConst = ConnectionConst.getDefault().copy(connectionTimeout = 200000)
  /**
   * Built once from the constructor's connectionData, so assigning connectionData later does not
   * change where requests go.
   */
  private val restClient = RestClient(this.connectionData.connectingData, connectionConst)

  // URLs with a request in flight; a repeated call for the same URL is skipped
  private val ongoingRequests = ConcurrentHashMap.newKeySet<String>()

  /**
   * The REST client is disposed through its Disposer registration in init, so only the proxy auth
   * is removed here.
   */
  override fun dispose() {
    BdtSocksProxyAuth.removeProxyAuth(connectionData.innerId)
  }

  init {
    Disposer.register(this, restClient)
    BdtSocksProxyAuth.addProxyAuth(this.connectionData.connectingData.proxy, this.connectionData.innerId)
  }

  /**
   * Returns at once. A failed request reaches callback as ServerRequestFail, while the response
   * body goes to onSuccess, which does the parsing.
   */
  private fun <T : RemoteInfo> asyncCall(url: String,
                                         callback: ServerRequestProcessor<T>,
                                         onSuccess: (String) -> Unit) {
    // add returns false when the URL is already pending, so a second caller for the same URL
    // returns here and its callback is never invoked.
    if (!ongoingRequests.add(url))
      return
    executeOnPooledThread {
      // The original loader is saved so the finally block can restore it, since pooled threads are
      // reused by other tasks.
      val currentThread = Thread.currentThread()
      val classLoader = currentThread.contextClassLoader
      try {
        // Perform the request with this plugin's class loader as the context class loader
        Thread.currentThread().contextClassLoader = ServerConnector::class.java.classLoader

        // Added before the task is queued and always removed in finally, whether the request succeeds
        // or fails.
        val res = restClient.performGetRequest(url.removePrefix(restClient.url), emptyMap(), "Spark Monitoring Request")
        // An exception thrown while parsing inside onSuccess is caught below and reported as a
        // failure, like a network error.
        onSuccess(res)
      }
      catch (e: RestResponseException) {
        val errorCode = e.actualCode
        val reasonPhrase = e.response.statusLine.reasonPhrase
        // The server's reason phrase is preferred; when it is null, for example, a 401 becomes
        // "Forbidden. Error code 401" and a 500 becomes "Connection error. Error code 500".
        val text = if (reasonPhrase != null) "$reasonPhrase. Status code: $errorCode"
                   else if (errorCode == 403 || errorCode == 401) "Forbidden. Error code ${e.response.statusLine.statusCode}"
                   else "Connection error. Error code ${e.response.statusLine.statusCode}"
        callback.processRequestResult(ServerRequestFail(text))
      }
      catch (e: Exception) {
        // A null exception message falls back to "Exception", and the exception itself is kept for
        // the processor.
        callback.processRequestResult(ServerRequestFail(e.message ?: "Exception", e))
      }
      finally {
        // Runs on success and on failure alike, so a later call for the same URL is allowed to
        // fetch again.
        ongoingRequests.remove(url)
        Thread.currentThread().contextClassLoader = classLoader
      }
    }
  }


  /**
   * Expects one JSON object and delivers it through infoParser.parse.
   */
  protected fun <T : RemoteInfo> parseCallResult(url: String,
                                                 clazz: Class<T>,
                                                 callback: ServerRequestProcessor<T>) {
    asyncCall(url, callback) { res ->
      infoParser.parse(res, clazz, callback)
    }
  }

  /**
   * Expects an array; infoParser.parseSeq turns it into the list of clazz items.
   */
  protected fun <T : RemoteInfo> parseSeqCallResult(url: String,
                                                    clazz: Class<T>,
                                                    callback: ServerRequestProcessor<T>) {
    asyncCall(url, callback) { res ->
      infoParser.parseSeq(res, clazz, callback)
    }
  }

  /**
   * Same list handling as parseSeqCallResult, but with the subclass's SQL parser.
   */
  protected fun <T : RemoteInfo> parseSqlCallResult(url: String,
                                                    clazz: Class<T>,
                                                    callback: ServerRequestProcessor<T>) {
    asyncCall(url, callback) { res ->
      sqlParser.parseSeq(res, clazz, callback)
    }
  }

  /**
   * The public queries all return immediately; results arrive later on a pooled thread through the
   * callback.
   */
  fun applications(callback: ServerRequestProcessor<ApplicationInfo>) = parseSeqCallResult(endPointMap.applicationsUrl(), ApplicationInfo::class.java, callback)
  fun application(id: String, callback: ServerRequestProcessor<ApplicationInfo>) = parseCallResult(endPointMap.applicationUrl(id), ApplicationInfo::class.java, callback)

  fun jobs(appId: String, callback: ServerRequestProcessor<JobInfo>) = parseSeqCallResult(endPointMap.jobsUrl(appId), JobInfo::class.java, callback)
  fun job(appId: String, jobId: Int, callback: ServerRequestProcessor<JobInfo>) = parseCallResult(endPointMap.jobUrl(appId, jobId), JobInfo::class.java, callback)

  fun stages(appId: String, callback: ServerRequestProcessor<StageInfo>) = parseSeqCallResult(endPointMap.stagesUrl(appId), StageInfo::class.java, callback)
  fun executors(appId: String, callback: ServerRequestProcessor<ExecutorInfo>) = parseSeqCallResult(endPointMap.executorsUrl(appId), ExecutorInfo::class.java, callback)
  fun executor(appId: String, executorId: String, callback: ServerRequestProcessor<ExecutorInfo>) = parseCallResult(endPointMap.executorUrl(appId, executorId), ExecutorInfo::class.java, callback)

  fun environment(appId: String, callback: ServerRequestProcessor<EnvironmentInfo>) = parseCallResult(endPointMap.environmentUrl(appId), EnvironmentInfo::class.java, callback)

  fun taskSummary(appId: String, stageId: Int, stageAttemptId: Int, callback: ServerRequestProcessor<ExecutionSummary>) = parseCallResult(endPointMap.taskSummaryUrl(appId, stageId, stageAttemptId), ExecutionSummary::class.java, callback)
  fun taskList(appId: String, stageId: Int, stageAttemptId: Int, callback: ServerRequestProcessor<TaskInfo>) = parseSeqCallResult(endPointMap.taskListUrl(appId, stageId, stageAttemptId), TaskInfo::class.java, callback)

  fun storage(appId: String, callback: ServerRequestProcessor<StorageInfo>) = parseSeqCallResult(endPointMap.storageUrl(appId), StorageInfo::class.java, callback)

  fun version(callback: ServerRequestProcessor<SparkVersionInfo>) = parseCallResult(endPointMap.versionUrl(), SparkVersionInfo::class.java, callback)

  /**
   * The live SQL query takes no application id, unlike historySql.
   */
  fun sql(callback: ServerRequestProcessor<SqlInfo>) = parseSqlCallResult(endPointMap.sqlUrl(), SqlInfo::class.java, callback)
  fun historySql(appId: String, callback: ServerRequestProcessor<SqlInfo>) = parseSqlCallResult(endPointMap.sqlHistoryUrl(appId), SqlInfo::class.java, callback)
}
