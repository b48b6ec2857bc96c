/*
 * Shows each driver error as an IDE error notification. Its text is the message, or the throwable
 * itself when the message is null. With verbose logging on, LogErrorHandler also logs the full
 * trace.
 */
package com.jetbrains.bigdatatools.rfs.driver

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil

object NotificationErrorHandler: DriverErrorHandler {
  private const val NOTIFICATION_GROUP: String = "RemoteFS"
  private const val NOTIFICATION_TITLE: String = "RemoteFS"
  override fun handleError(e: Throwable) {
    val errorText = """ |<html><body>
                    |   Error during driver request: 
                    |   <p>${e.message ?: e}
                    |</body></html>""".trimMargin()

    if (BdIdeRegistryUtil.isVerboseLoggingEnabled())
      LogErrorHandler.handleError(e)

    Notifications.Bus.notify(Notification(NOTIFICATION_GROUP, NOTIFICATION_TITLE, errorText, NotificationType.ERROR))
  }
}
