/*
 * Picks the view provider that backs a file: notebook virtual files, and in-memory light files
 * whose text starts with "%", get a ZeppelinFileViewProvider; every other file gets a plain
 * SingleRootFileViewProvider.
 */
package com.intellij.bigdatatools.zeppelin.notebook.parser

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.lang.Language
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.FileViewProvider
import com.intellij.psi.FileViewProviderFactory
import com.intellij.psi.PsiManager
import com.intellij.psi.SingleRootFileViewProvider
import com.intellij.testFramework.LightVirtualFile

class ZeppelinFileViewProviderFactory : FileViewProviderFactory {
  override fun createFileViewProvider(file: VirtualFile, language: Language, manager: PsiManager, eventSystemEnabled: Boolean): FileViewProvider {
    if (file is NotebookVirtualFile)
      return ZeppelinFileViewProvider(manager, file, true)
    // Only light files are sniffed by content, so a line such as "%md hello" opened in memory is
    // parsed as Zeppelin text, while "md hello" falls through to the default provider.
    if (file is LightVirtualFile && file.content.startsWith("%")) {
      return ZeppelinFileViewProvider(manager, file, true)
    }
    return SingleRootFileViewProvider(manager, file)
  }
}
