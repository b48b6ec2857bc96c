/*
 * Success result carrying one parsed object for single-object endpoints.
 */
package com.jetbrains.spark.monitoring.connection

import com.jetbrains.bigdatatools.data.RemoteInfo

data class ServerRequestSuccess<T : RemoteInfo>(val parsed: T) : ServerRequestResult<T>()
