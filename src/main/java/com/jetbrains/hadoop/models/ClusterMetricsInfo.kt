package com.jetbrains.hadoop.models

import com.jetbrains.bigdatatools.data.RemoteInfo

//Cluster Metrics API
data class ClusterMetricsInfo(
  var appsSubmitted: Int,
  var appsCompleted: Int,
  var appsPending: Int,
  var appsRunning: Int,
  var appsFailed: Int,
  var appsKilled: Int,
  var reservedMB: Long,
  var availableMB: Long,
  var allocatedMB: Long,
  var containersAllocated: Int,
  var containersReserved: Int,
  var containersPending: Int,
  var totalMB: Long,
  var totalNodes: Int,
  var lostNodes: Int,
  var unhealthyNodes: Int,
  var decommissionedNodes: Int,
  var rebootedNodes: Int,
  var activeNodes: Int
) : RemoteInfo, MapLike<ClusterMetricsInfo>()
