// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable

fun <T> runWriteAction(action: () -> T): T = ApplicationManager.getApplication().runWriteAction(Computable { action() })

fun invokeLater(modalityState: ModalityState? = null, action: () -> Unit) = ApplicationManager.getApplication().invokeLater(Runnable { action() })

fun <T> invokeAndWaitIfNeeded(modalityState: ModalityState? = null, runnable: () -> T): T {
  val app = ApplicationManager.getApplication()
  if (app.isDispatchThread) return runnable()
  var result: T? = null
  app.invokeAndWait { result = runnable() }
  @Suppress("UNCHECKED_CAST")
  return result as T
}

/** There is no undo in the stand-in: a plain write action. */
fun <T> runUndoTransparentWriteAction(action: () -> T): T = runWriteAction(action)
