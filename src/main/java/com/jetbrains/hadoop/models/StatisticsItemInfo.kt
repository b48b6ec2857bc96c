/*
 * Holds how many applications of one type are in one state.
 */
package com.jetbrains.hadoop.models

import com.jetbrains.bigdatatools.data.RemoteInfo

data class StatisticsItemInfo(val state: AppState, val type: String, val count: Long) : MapLike<StatisticsItemInfo>(), RemoteInfo
