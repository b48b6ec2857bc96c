package com.jetbrains.hadoop.models

import com.jetbrains.bigdatatools.data.RemoteInfo

//Cluster Information API
data class ClusterInfo(
  val id: Long,
  val startedOn: Long,
  val state: ClusterState,
  val haState: ClusterHAState,
  val rmStateStoreName: String,
  val resourceManagerVersion: String,
  val resourceManagerBuildVersion: String,
  val resourceManagerVersionBuiltOn: String,
  val hadoopVersion: String,
  val hadoopBuildVersion: String,
  val hadoopVersionBuiltOn: String,
  val haZooKeeperConnectionState: String? = null
) : MapLike<ClusterInfo>(), RemoteInfo
