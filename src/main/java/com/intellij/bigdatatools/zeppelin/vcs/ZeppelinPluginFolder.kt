package com.intellij.bigdatatools.zeppelin.vcs

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

/**
 * The project's folder of the Zeppelin plug-in's files (the connections' module files): .idea/zeppelin.
 */
object ZeppelinPluginFolder {
  fun getOrCreateDir(project: Project): VirtualFile {
    val dir = File(project.basePath, ".idea/zeppelin").apply { mkdirs() }
    return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(dir) ?: throw IllegalStateException("Cannot create $dir")
  }
}
