/*
 * Opens an editor at a structure view element: resolves the anchor's virtual file to the file to
 * open, or returns without navigating for other file kinds.
 */
package com.intellij.bigdatatools.zeppelin.psi

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.file.ZeppelinRemoteFile
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiUtilCore

object ZeppelinStructureViewUtil {
  fun navigateImpl(anchor: PsiElement, requestFocus: Boolean) {
    val virtualFile = PsiUtilCore.getVirtualFile(anchor)
    // A notebook file opens its origin file; a remote Zeppelin file opens as it is.
    val notebookFile: VirtualFile = if (virtualFile is NotebookVirtualFile) virtualFile.originFile
    else if (virtualFile is ZeppelinRemoteFile) virtualFile
    else return
    // An anchor that is a whole file passes -1 instead of a text offset.
    OpenFileDescriptor(anchor.project, notebookFile, if (anchor is PsiFile) -1 else anchor.textOffset).navigate(requestFocus)
  }
}
