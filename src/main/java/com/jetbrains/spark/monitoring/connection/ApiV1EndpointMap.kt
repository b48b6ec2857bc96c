/*
 * Builds REST URLs for a Spark monitoring server from one base address. The address is normalized
 * once by SparkConnectionData.getUrlWithHttp, and each endpoint is a string appended to it. Most
 * endpoints sit under the /api/v1/ prefix, while the two SQL pages hang directly off the
 * normalized address.
 */
package com.jetbrains.spark.monitoring.connection

import com.jetbrains.spark.monitoring.settings.SparkConnectionData

class ApiV1EndpointMap(url: String) : EndPointMap {
  private val urlWithPrefix = SparkConnectionData.getUrlWithHttp(url)
  private val basePath = "$urlWithPrefix/api/v1/"

  override fun applicationsUrl() = "${basePath}applications"

  override fun applicationUrl(appId: String) = "${basePath}applications/$appId"
  override fun jobsUrl(appId: String) = "${basePath}applications/$appId/jobs"
  override fun jobUrl(appId: String, jobId: Int) = "${basePath}applications/$appId/jobs/$jobId"
  override fun stagesUrl(appId: String) = "${basePath}applications/$appId/stages"
  /**
   * The list endpoint uses the allexecutors segment, while executorUrl uses executors.
   */
  override fun executorsUrl(appId: String) = "${basePath}applications/$appId/allexecutors"
  override fun executorUrl(appId: String, executorId: String) = "${basePath}applications/$appId/executors/$executorId"
  override fun attemptsUrl(appId: String, stageId: Int) = "${basePath}applications/$appId/stages/$stageId"
  override fun attemptUrl(appId: String, stageId: Int, stageAttemptId: Int) = "${basePath}applications/$appId/stages/$stageId/$stageAttemptId"
  override fun taskListUrl(appId: String, stageId: Int, stageAttemptId: Int) = "${basePath}applications/$appId/stages/$stageId/$stageAttemptId/taskList"
  override fun storageUrl(appId: String) = "${basePath}applications/$appId/storage/rdd"
  override fun environmentUrl(appId: String) = "${basePath}applications/$appId/environment"
  override fun taskSummaryUrl(appId: String, stageId: Int, stageAttemptId: Int) = "${basePath}applications/$appId/stages/$stageId/$stageAttemptId/taskSummary"
  override fun versionUrl() = "${basePath}version"

  /**
   * Takes no application id and skips the api/v1 prefix; sqlHistoryUrl instead places the id under
   * history.
   */
  override fun sqlUrl() = "$urlWithPrefix/SQL/"
  override fun sqlHistoryUrl(appId: String) = "$urlWithPrefix/history/$appId/SQL/"

}
