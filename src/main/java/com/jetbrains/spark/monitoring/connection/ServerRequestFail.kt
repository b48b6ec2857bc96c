/*
 * Failure result carrying a readable message and an optional cause.
 */
package com.jetbrains.spark.monitoring.connection

data class ServerRequestFail(val errorMessage: String, val exception: Throwable? = null) : ServerRequestResult<Nothing>()
