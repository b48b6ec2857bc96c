/*
 * Logs two counter events under the group below: "interpreters", with the groups of the server's
 * interpreters, and "no.rights". Both carry the FeatureUsageData passed in. getContext builds such
 * data with the server's version.
 */
package com.intellij.bigdatatools.zeppelin.statistics

import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.models.interpreter.InterpreterSettings
import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.internal.statistic.service.fus.collectors.FUCounterUsageLogger
import com.intellij.openapi.project.Project

/**
 * Logs the interpreters of a connection's server.
 */
object ZeppelinInterpreterUsageCollector : ZeppelinUsageCollector() {
  private const val groupId = "bigdatatools.zeppelin.interpreters"

  fun collectInterpreterSettings(project: Project, context: FeatureUsageData, interpreters: List<InterpreterSettings>) {
    // "groups" lists each interpreter's group in the given order, with duplicates kept.
    FUCounterUsageLogger.getInstance().logEvent(project, groupId, "interpreters", context.addData("groups", interpreters.map { it.group }))
  }

  fun noInterpreterRights(project: Project, context: FeatureUsageData) {
    // Carries nothing but the context.
    FUCounterUsageLogger.getInstance().logEvent(project, groupId, "no.rights", context)
  }
}

/** What the events of a connection carry: its server's version. */
fun ZeppelinConnection.getContext(): FeatureUsageData = FeatureUsageData().addData("zeppelin_version", zeppelinInfo?.version ?: "unknown")
