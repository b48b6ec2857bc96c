/*
 * Parses and formats upload entries of the shape "{Type} path" or "{Type} local ~=> host". parse
 * matches the braced type case-insensitively, then splits the rest by type, and throws
 * ParseSparkPathException subclasses on bad input. asString writes back the same shape, and
 * getSparkPath maps Local and Artifact entries to SparkPath.
 */
package com.jetbrains.spark.submit.model.ssh

import com.jetbrains.spark.submit.model.SparkPath
import com.jetbrains.spark.submit.model.SparkPathType
import com.jetbrains.spark.submit.model.ssh.UploadType.*
import java.util.Locale

data class SshPath(var type: UploadType, var localPath: String, var hostPath: String) {
  companion object {
    const val FROM_TO_DELIMITER = "~=>"

    /**
     * Blank items are skipped, but any malformed item throws and aborts the whole list.
     */
    fun parseList(s: String): List<SshPath> = s
      .split(",")
      .filter { it.isNotBlank() }
      .mapNotNull { parse(it) }

    fun parse(s: String): SshPath? {
      if (s.isBlank()) {
        return null
      }
      val trimmedString = s.trim()
      val ls = trimmedString.toLowerCase(Locale.ENGLISH)
      val type = UploadType.values().firstOrNull { ls.startsWith("{" + it.value.toLowerCase() + "}") }
                 ?: throw TypeNotFoundException(s)
      // Drops the type name and its two braces but keeps the path's case, so "{Local} a ~=> b"
      // leaves " a ~=> b".
      val pathString = trimmedString.drop(type.value.length + 2)
      val pair = when (type) {
        // Host entries carry only a host path, so localPath becomes empty.
        HOST -> "" to pathString.trim()
        LOCAL, ARTIFACT -> parseLocalString(pathString, s)
      }
      return SshPath(type, pair.first, pair.second)
    }

    private fun parseLocalString(pathString: String, fullString: String): Pair<String, String> {
      if (!pathString.contains(FROM_TO_DELIMITER)) {
        throw FromToDelimiterNotFound(fullString)
      }
      val parts = pathString.split(FROM_TO_DELIMITER)
      // "a ~=> b ~=> c" splits into three parts and is rejected.
      if (parts.size != 2) {
        throw FromToDelimiterNotUnique(fullString)
      }
      val (from, to) = parts
      return from.trim() to to.trim()
    }
  }

  val asString: String
    get() {
      val typePrefix = "{" + type.value + "}"
      return when (type) {
        LOCAL, ARTIFACT -> "$typePrefix $localPath $FROM_TO_DELIMITER $hostPath"
        HOST -> "$typePrefix $hostPath"
      }
    }

  fun getSparkPath(): SparkPath? {
    val sparkType = when (type) {
      ARTIFACT -> SparkPathType.ARTIFACT
      LOCAL -> SparkPathType.FILE
      // Host paths have no local counterpart
      HOST -> return null
    }
    return SparkPath(sparkType, localPath ?: "")
  }
}
