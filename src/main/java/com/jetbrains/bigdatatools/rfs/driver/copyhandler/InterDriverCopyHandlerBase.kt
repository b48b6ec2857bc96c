/*
 * Base class for copy handlers. A subclass builds the raw task, and the base wraps it in a
 * ConditionedRemoteFsTask whose condition calls confirmCopy, which returns true by default.
 * askForConfirmation is the shared Yes/No dialog.
 */
package com.jetbrains.bigdatatools.rfs.driver.copyhandler

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.ui.Messages
import com.jetbrains.bigdatatools.rfs.driver.ConditionedRemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask

abstract class InterDriverCopyHandlerBase : InterDriverCopyHandler {
  protected open fun confirmCopy(fromInfo: FileInfo, toPath: String, toDriver: Driver, overwrite: Boolean): Boolean =
    true

  protected open val name: String
    get() = javaClass.simpleName

  override fun buildCopyWithConfirmationTask(fromInfo: FileInfo, toPath: String, toDriver: Driver,
                                             overwrite: Boolean): RemoteFsTask {
    // The task is built up front to get its title. confirmCopy runs only when the condition is
    // evaluated.
    val task = buildCopyWithoutConfirmationTask(fromInfo, toPath, toDriver, overwrite)
    return ConditionedRemoteFsTask(task.title, task, { _ ->
      confirmCopy(fromInfo, toPath, toDriver, overwrite)
    })
  }

  protected open fun askForConfirmation(text: String?): Boolean {
    var res = false
    // invokeAndWait shows the dialog on the UI thread and blocks the caller until the dialog
    // closes. A result of 0 means Yes was pressed.
    ApplicationManager.getApplication().invokeAndWait {
      res = Messages.showOkCancelDialog(text ?: "Do you want to use $name?",
                                        "Use $name",
                                        "Yes",
                                        "No",
                                        Messages.getQuestionIcon()) == 0
    }
    return res
  }
}
