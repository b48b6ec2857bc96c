/*
 * Maps a notebook wrapper file to its original file and returns any other file unchanged.
 */
@file:JvmName("ZeppelinInstanceKt")

package com.intellij.bigdatatools.zeppelin.components.instance

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.openapi.vfs.VirtualFile

val VirtualFile.originalFile: VirtualFile
  get() = when (this) {
    is NotebookVirtualFile -> this.originalFile
    else -> this
  }
