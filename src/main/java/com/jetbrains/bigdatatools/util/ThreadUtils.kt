/*
 * Thin wrappers over the IntelliJ application and progress APIs for running code later on the UI
 * thread, on a pooled thread, or inside a write action, and for starting a background task with
 * progress. launchBackgroundTask wraps the body in a Task and runs it asynchronously with the
 * indicator from createBgIndicator.
 */
package com.jetbrains.bigdatatools.util

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressIndicatorProvider
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator
import com.intellij.openapi.project.Project

/**
 * The body's result is discarded; the type parameter only lets a lambda of any return type be
 * passed.
 */
inline fun <T> invokeLater(crossinline body : () -> T) {
  ApplicationManager.getApplication().invokeLater { body() }
}

inline fun <T> executeOnPooledThread( crossinline body : () -> T) {
  ApplicationManager.getApplication().executeOnPooledThread { body() }
}

/**
 * Blocks the caller until the write action has run on the dispatch thread, or runs it directly if
 * already there, and returns the body's result.
 */
inline fun <T> invokeAndWaitWriteAction( crossinline body : () -> T) : T {
  return invokeAndWaitIfNeeded{
    runWriteAction { body() }
  }
}

/**
 * Reuses the indicator already bound to the current thread if there is one; otherwise it creates
 * an always-background indicator on the dispatch thread.
 */
fun createBgIndicator(project: Project, name: String): ProgressIndicator = invokeAndWaitIfNeeded {
  ProgressIndicatorProvider.getGlobalProgressIndicator() ?: BackgroundableProcessIndicator(project,
                                                                                           name,
                                                                                           PerformInBackgroundOption.ALWAYS_BACKGROUND,
                                                                                           null, null,
                                                                                           false)
}

fun launchBackgroundTask(project: Project, taskName : String, taskBody: (indicator: ProgressIndicator) -> Unit){
  // The false argument makes the task non-cancellable.
  val task = object : Task.Backgroundable(project,taskName, false) {
    override fun run(progressIndicator: ProgressIndicator) = taskBody(progressIndicator)
  }
  ProgressManager.getInstance().runProcessWithProgressAsynchronously(task, createBgIndicator(project, taskName))
}
