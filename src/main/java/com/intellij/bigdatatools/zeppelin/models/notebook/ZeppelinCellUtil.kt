/*
 * Converts between cell text and paragraph source, whose optional leading % marker names an
 * interpreter; toSource adds a bare % marker and backslash-escapes lines starting with %, and
 * toText removes both.
 */
package com.intellij.bigdatatools.zeppelin.models.notebook

object ZeppelinCellUtil {
  fun toText(source: String): String {
    val markerText = getMarkerText(source)
    // An empty '%' marker is skipped together with the line break that may follow it.
    val skippedMarker = if (markerText.trimEnd() == "%") source.removePrefix(markerText).removePrefix("\n") else source
    val markerText1 = getMarkerText(skippedMarker)
    val body = skippedMarker.removePrefix(markerText1)
    val escapeBody = body.split("\n").map {
      if (it.startsWith("\\%")) it.removePrefix("\\")
      else it
    }.joinToString("\n")
    return markerText1 + escapeBody
  }

  /**
   * Example: x, newline, %y has no marker, so it becomes %, newline, x, newline, \%y.
   */
  fun toSource(rawText: String): String {
    val crlfReplaced = rawText.replace("\r\n", "\n")
    val markerText = getMarkerText(crlfReplaced)
    val adjustedText = if (markerText.isEmpty() || markerText.trimEnd() == "%") "%\n$crlfReplaced"
    else crlfReplaced
    val markerText1 = getMarkerText(adjustedText)
    val body = adjustedText.removePrefix(markerText1)
    val escapeBody = body.split("\n").map {
      if (it.startsWith("%")) "\\$it"
      else it
    }.joinToString("\n")
    return markerText1 + escapeBody
  }

  fun getMarkerText(s: String): String {
    // Matches % plus a non-space token, or plus at most one space or tab; no match yields empty.
    val regex = Regex("^%(((\\S+\\.)?(\\S+))|([ \\t]?))")
    return regex.find(s)?.value ?: ""
  }
}
