/*
 * A data model whose elements are SqlInfo records.
 */
package com.jetbrains.spark.monitoring.models

import com.jetbrains.spark.monitoring.data.SqlInfo

class SqlData : DataModel<SqlInfo>(SqlInfo::class)
