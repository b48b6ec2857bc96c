package com.intellij.bigdatatools.zeppelin.statistics

import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile

/**
 * The load times recorded on a note's file, by name.
 */
object ZeppelinFileLoadStatistic {
  private val TIMES = Key.create<Map<String, Long>>("ZEPPELIN_FILE_LOAD_TIMES")

  fun getTimes(file: VirtualFile): Map<String, Long> = file.getUserData(TIMES) ?: emptyMap()
}
