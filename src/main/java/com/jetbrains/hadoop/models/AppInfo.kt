package com.jetbrains.hadoop.models

import com.jetbrains.bigdatatools.data.RemoteInfo

/**
 * The last six parameters have defaults, so callers may omit them. The three times then become 0,
 * and the two AM fields and the tags become null.
 */
data class AppInfo(val id: String,
                   val user: String,
                   val name: String,
                   val queue: String,
                   val state: AppState,
                   val finalStatus: FinalApplicationStatus,
                   val progress: Double,
                   val trackingUI: String,
                   val trackingUrl: String,
                   val diagnostics: String,
                   val clusterId: Long,
                   val applicationType: String,
                   val startedTime: Long = 0,
                   val finishedTime: Long = 0,
                   val elapsedTime: Long = 0,
                   val amContainerLogs: String? = null,
                   val amHostHttpAddress: String? = null,
                   val applicationTags: String? = null) : MapLike<AppInfo>(), RemoteInfo
