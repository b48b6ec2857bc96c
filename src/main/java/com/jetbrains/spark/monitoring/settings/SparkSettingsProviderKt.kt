/*
 * Adds an httpUrl extension to any ConnectionData, passing its uri to
 * SparkConnectionData.getUrlWithHttp.
 */
@file:JvmName("SparkSettingsProviderKt")

package com.jetbrains.spark.monitoring.settings

import com.jetbrains.bigdatatools.settings.connections.ConnectionData

fun ConnectionData.httpUrl(): String {
  return SparkConnectionData.getUrlWithHttp(this.uri)
}
