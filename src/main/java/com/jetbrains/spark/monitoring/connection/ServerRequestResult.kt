/*
 * Sealed root for success, list success and failure outcomes.
 */
package com.jetbrains.spark.monitoring.connection

import com.jetbrains.bigdatatools.data.RemoteInfo

sealed class ServerRequestResult<out T : RemoteInfo>
