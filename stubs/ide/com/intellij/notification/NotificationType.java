// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.notification;

public enum NotificationType { INFORMATION, WARNING, ERROR }
