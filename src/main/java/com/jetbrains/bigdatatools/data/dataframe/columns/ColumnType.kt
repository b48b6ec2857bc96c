/*
 * Helper that removes surrounding quotes from a raw cell value, using IntelliJ's StringUtil.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

import com.intellij.openapi.util.text.StringUtil

fun stripQuotes(value: String): String = StringUtil.stripQuotesAroundValue(value)
