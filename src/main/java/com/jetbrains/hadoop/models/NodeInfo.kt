package com.jetbrains.hadoop.models

import com.jetbrains.bigdatatools.data.RemoteInfo

//Cluster Nodes API: one of nodes.node
data class NodeInfo(
  val id: String,
  val rack: String,
  val state: NodeState,
  val nodeHostName: String,
  val nodeHTTPAddress: String,
  val lastHealthUpdate: Long,
  val version: String,
  val healthReport: String,
  val numContainers: Int,
  val usedMemoryMB: Long,
  val availMemoryMB: Long,
  val usedVirtualCores: Int,
  val availableVirtualCores: Int
) : MapLike<NodeInfo>(), RemoteInfo
