/*
 * A data model whose elements are StorageInfo records.
 */
package com.jetbrains.spark.monitoring.models

import com.jetbrains.spark.monitoring.data.StorageInfo

class StoragesData : DataModel<StorageInfo>(StorageInfo::class)
