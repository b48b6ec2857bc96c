/*
 * The PSI file of a note: a NotebookPsiFile in the Zeppelin language over the given view provider.
 */
package com.intellij.bigdatatools.zeppelin.psi

import com.intellij.bigdatatools.notebooks.core.impl.psi.NotebookPsiFile
import com.intellij.bigdatatools.zeppelin.language.ZeppelinLanguage
import com.intellij.psi.FileViewProvider

class ZeppelinPsiFile(viewProvider: FileViewProvider) : NotebookPsiFile(viewProvider, ZeppelinLanguage)
