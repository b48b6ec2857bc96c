/*
 * Builds the user-facing text for connection errors, bindings help and note naming hints. Two
 * functions produce timestamped connection status lines from a connection name, a URL and an
 * optional throwable.
 */
package com.intellij.bigdatatools.zeppelin.constants

import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinConnectionException
import java.util.Date

object ZeppelinMessages {
  const val LOCAL_NOTE_ERROR_MESSAGE = "Cannot establish connection to Zeppelin\nPlease, check configuration and connection."
  const val LOCAL_NOTE_ERROR_TITLE = "Connection error"
  const val INTERPRETER_BINDINGS_DESCRIPTIONS = "Bind interpreter for this note.\nThe first interpreter on the list becomes default."
  const val CREATE_NOTE_HELP_DESCRIPTION = "Use '/' to create folders. Example: /NoteDirA/Note1"
  const val RENAME_NOTE_FOLDER_SLASH_DESCRIPTION = "Name cannot contain '/' symbol. \nFor move please use \"Move...\" action."

  /**
   * The timestamp is the current time from Date's default toString.
   */
  fun connectionIsSuccess(name: String, url: String) = "${Date()} Successfully connected to $name ($url)."

  fun connectionErrors(name: String, url: String, e: Throwable?): String {
    // A ZeppelinConnectionException gives "Reason: " plus its shortDescription. Any other
    // throwable gives "Exception: " plus its message, and a null throwable or null message gives
    // "Exception: Unknown exception".
    val exceptionMessage = if (e is ZeppelinConnectionException) "Reason: ${e.shortDescription}" else "Exception: ${e?.message ?: "Unknown exception"}"
    return "${Date()} Connection error on $name ($url).\n$exceptionMessage"
  }

}
