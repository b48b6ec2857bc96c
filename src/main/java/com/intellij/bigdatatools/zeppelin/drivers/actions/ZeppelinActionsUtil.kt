/*
 * Helpers shared by the Zeppelin tree actions: a yes/no confirmation that runs on the UI thread,
 * and name checks that return an RfsFileUtil result instead of throwing.
 */
package com.intellij.bigdatatools.zeppelin.drivers.actions

import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.bigdatatools.rfs.util.RfsFileUtil

/**
 * Wrapped in invokeAndWaitIfNeeded so it can be called from a background task. It blocks until the
 * user answers and is true only for Yes.
 */
fun askConfirmation(project: Project?, message: String): Boolean = invokeAndWaitIfNeeded {
  val result = Messages.showYesNoDialog(project, message, "Confirmation", Messages.getQuestionIcon())
  result == Messages.YES
}

fun checkNotebookName(notebookName: String): RfsFileUtil.Result {
  // The colon check runs first. An empty name contains no colon, so "" falls through to the "Empty
  // name" failure.
  if (notebookName.contains(":")) return RfsFileUtil.Fail("Invalid symbols in the name")
  return when {
    notebookName.isEmpty() -> RfsFileUtil.Fail("Empty name")
    else -> RfsFileUtil.Success
  }
}

fun checkNotebookNameInRename(notebookName: String): RfsFileUtil.Result {
  val commonCheckResult = checkNotebookName(notebookName)
  if (commonCheckResult is RfsFileUtil.Fail) return commonCheckResult
  // The slash check comes after the common checks, so "a:b/c" reports invalid symbols rather than
  // the slash message.
  if (notebookName.contains("/"))
    return RfsFileUtil.Fail("Name cannot contain \'/\' symbol. \n" + "For move please use \"Move...\" action.")
  return RfsFileUtil.Success
}
