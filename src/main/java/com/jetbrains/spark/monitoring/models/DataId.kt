/*
 * Key under which DataManager caches a model; connectionId lets every model of one connection be
 * found and disposed together.
 */
package com.jetbrains.spark.monitoring.models

interface DataId {
  val connectionId: String
}
