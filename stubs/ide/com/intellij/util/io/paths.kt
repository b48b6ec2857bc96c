// Stand-in for the IDE platform's Path extension functions: only what the plug-in calls.
package com.intellij.util.io

import java.nio.file.Files
import java.nio.file.Path

fun Path.exists(): Boolean = Files.exists(this)

fun Path.createDirectories(): Path = Files.createDirectories(this)
