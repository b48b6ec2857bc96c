/*
 * Immutable record of one application attempt, typed as both MapLike over itself and RemoteInfo.
 */
package com.jetbrains.hadoop.models

import com.jetbrains.bigdatatools.data.RemoteInfo

data class AppAttemptInfo(
  val id: Int,
  val startTime: Long,
  val containerId: String,
  val nodeHttpAddress: String,
  val nodeId: String,
  val logsLink: String
) : MapLike<AppAttemptInfo>(), RemoteInfo
