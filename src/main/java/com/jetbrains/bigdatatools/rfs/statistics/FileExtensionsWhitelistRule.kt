/*
 * Filters statistics event values for file-extension fields, applying only to the two listed rule
 * ids and accepting a value only when it exactly equals a listed extension.
 */
package com.jetbrains.bigdatatools.rfs.statistics

import com.intellij.internal.statistic.eventLog.validator.ValidationResultType
import com.intellij.internal.statistic.eventLog.validator.rules.EventContext
import com.intellij.internal.statistic.eventLog.validator.rules.impl.CustomWhiteListRule

class FileExtensionsWhitelistRule : CustomWhiteListRule() {
  companion object {
    /**
     * The no_extension and unknown values pass as plain strings alongside the real extensions.
     */
    val acceptableExtensions = listOf(
      "orc",
      "parquet",
      "tsv", "csv",
      "json",
      "sequence",
      "avro",
      "no_extension",
      "unknown"
    )

    val ruleIds = listOf(
      "file_extension",
      "file_extensions",
    )
  }

  override fun acceptRuleId(ruleId: String?): Boolean = ruleId in ruleIds

  /**
   * Matching is case-sensitive, so "csv" is accepted while "CSV" is rejected.
   */
  override fun doValidate(data: String, context: EventContext): ValidationResultType {
    return if (acceptableExtensions.contains(data)) ValidationResultType.ACCEPTED
    else ValidationResultType.REJECTED
  }
}
