/*
 * Receives percentage progress for one cell in one editor; the companion hands out a fresh
 * inlay-backed implementation per call.
 */
package com.intellij.bigdatatools.zeppelin.inlay

import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCell
import com.intellij.openapi.editor.Editor

interface ZeppelinProgressListener {
  fun onProgress(editor: Editor, cell: NotebookCell, percentage: Int)

  companion object {
    fun getInlaysInstance(): ZeppelinProgressListener = InlaysZeppelinProgressListener()
  }
}
