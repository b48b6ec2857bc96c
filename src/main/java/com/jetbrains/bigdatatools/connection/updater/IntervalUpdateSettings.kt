/*
 * Supplies the reload period in milliseconds; zero or below disables periodic reloads.
 */
package com.jetbrains.bigdatatools.connection.updater

interface IntervalUpdateSettings {
  val dataUpdateIntervalMillis: Int
}
