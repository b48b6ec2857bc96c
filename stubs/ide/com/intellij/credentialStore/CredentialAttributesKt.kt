// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.credentialStore

fun generateServiceName(subsystem: String, key: String): String = "$subsystem — $key"
