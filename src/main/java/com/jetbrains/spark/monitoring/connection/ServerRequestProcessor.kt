/*
 * Receives each request's outcome, called from a pooled background thread.
 */
package com.jetbrains.spark.monitoring.connection

import com.jetbrains.bigdatatools.data.RemoteInfo

interface ServerRequestProcessor<T : RemoteInfo> {
  fun processRequestResult(serverRequestResult: ServerRequestResult<T>)
}
