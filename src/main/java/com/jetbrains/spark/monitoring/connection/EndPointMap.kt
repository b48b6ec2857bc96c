/*
 * Declares the server URLs the connection layer needs, one method per resource, each returning a
 * complete URL string. Application-scoped URLs take the application id, and a stage attempt is
 * addressed by stage id plus attempt id.
 */
package com.jetbrains.spark.monitoring.connection

interface EndPointMap {
  fun applicationsUrl(): String
  fun applicationUrl(appId: String): String
  fun jobsUrl(appId: String): String
  fun jobUrl(appId: String, jobId: Int): String
  fun stagesUrl(appId: String): String
  fun executorsUrl(appId: String): String
  fun executorUrl(appId: String, executorId: String): String
  fun attemptsUrl(appId: String, stageId: Int): String
  fun attemptUrl(appId: String, stageId: Int, stageAttemptId: Int): String
  fun taskListUrl(appId: String, stageId: Int, stageAttemptId: Int): String
  fun storageUrl(appId: String): String
  fun environmentUrl(appId: String): String
  fun taskSummaryUrl(appId: String, stageId: Int, stageAttemptId: Int): String
  fun versionUrl(): String
  fun sqlUrl(): String

  fun sqlHistoryUrl(appId: String): String
}
