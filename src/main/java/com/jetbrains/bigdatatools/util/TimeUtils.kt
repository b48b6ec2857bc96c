package com.jetbrains.bigdatatools.util

object TimeUtils {
  /**
   * A duration in milliseconds as days, hours, minutes and seconds from the first non-zero part:
   * 90_061_000 gives "1d 1h 1m 1s", 61_000 gives "1m 1s", anything under a second "0s".
   */
  fun intervalAsString(millis: Long): String {
    val seconds = millis / 1000
    val parts = listOf(seconds / 86_400 to "d", seconds / 3600 % 24 to "h", seconds / 60 % 60 to "m")
    return parts.dropWhile { it.first == 0L }.joinToString("") { "${it.first}${it.second} " } + "${seconds % 60}s"
  }
}
