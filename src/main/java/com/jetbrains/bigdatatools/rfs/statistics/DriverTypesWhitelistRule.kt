/*
 * Filters statistics event values for driver-type fields: the rule applies only when its id is one
 * of three listed ids, and then accepts a value only when it exactly equals a listed driver name.
 */
package com.jetbrains.bigdatatools.rfs.statistics

import com.intellij.internal.statistic.eventLog.validator.ValidationResultType
import com.intellij.internal.statistic.eventLog.validator.rules.EventContext
import com.intellij.internal.statistic.eventLog.validator.rules.impl.CustomWhiteListRule

class DriverTypesWhitelistRule : CustomWhiteListRule() {

  companion object {
    /**
     * RfsConnectionStateCollector also reads this list to skip connections before building events.
     */
    @Suppress("SpellCheckingInspection")
    val acceptableDrivers = listOf(
      "local",
      "hdfs",
      "s3",
      "gcs",
      "sftp",
      "azure",
      "linode",
      "minio",
      "ceph",
      "do_spaces",
    )

    val ruleIds = listOf(
      "driver_type",
      "target_driver_type",
      "connection_driver_types",
    )
  }

  /**
   * A null rule id is never in the list, so this returns false for it.
   */
  override fun acceptRuleId(ruleId: String?): Boolean = ruleId in ruleIds

  /**
   * Comparison is exact and case-sensitive; any other string is rejected.
   */
  override fun doValidate(data: String, context: EventContext): ValidationResultType {
    return if (acceptableDrivers.contains(data)) ValidationResultType.ACCEPTED
    else ValidationResultType.REJECTED
  }
}
