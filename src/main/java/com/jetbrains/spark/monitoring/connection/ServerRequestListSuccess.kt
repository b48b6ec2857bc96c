/*
 * Success result carrying a list of parsed items for list endpoints.
 */
package com.jetbrains.spark.monitoring.connection

import com.jetbrains.bigdatatools.data.RemoteInfo

data class ServerRequestListSuccess<T : RemoteInfo>(val parsed: List<T>) : ServerRequestResult<T>()
