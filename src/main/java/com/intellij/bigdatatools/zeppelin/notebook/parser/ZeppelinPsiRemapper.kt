/*
 * Provides static hooks the parser calls to retype tokens in place. remapCellMarker resolves the
 * current marker token's text into an element type, using the config and notebook ids of the file
 * being parsed. remapCellSource then retypes the token right after a marker into that marker's
 * source type. Order matters: the source hook reads the previous token's type, so the marker must
 * already be remapped.
 */
package com.intellij.bigdatatools.zeppelin.notebook.parser

import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileUtil
import com.intellij.bigdatatools.zeppelin.notebook.interpreter.ZeppelinMarkerResolver
import com.intellij.bigdatatools.zeppelin.notebook.interpreter.ZeppelinSupportLanguages
import com.intellij.lang.PsiBuilder
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.resolve.FileContextUtil
import com.intellij.psi.tree.IElementType

import kotlin.jvm.JvmStatic

object ZeppelinPsiRemapper {
  @JvmStatic
  fun remapCellMarker(psiBuilder: PsiBuilder): Unit {
    // If the builder carries no containing file, file is null, so both ids below are null and the
    // marker is resolved from its text alone.
    val file = psiBuilder.getUserData<PsiFile>(FileContextUtil.CONTAINING_FILE_KEY)?.virtualFile

    val configId = file?.let { ZeppelinFileUtil.getConfigId(it) }
    val notebookId = file?.let { ZeppelinFileUtil.getNotebookId(it) }

    val remapTo: IElementType = ZeppelinMarkerResolver.getMarkerByText(psiBuilder.tokenText, configId, notebookId)

    psiBuilder.remapCurrentToken(remapTo)
  }

  @JvmStatic
  fun remapCellSource(psiBuilder: PsiBuilder): Unit {
    // rawLookup(-1) reads the immediately preceding raw token, so the source must directly follow
    // its marker. If the marker has no entry in markerToSources, the token keeps its lexer type.
    val prevMarker = psiBuilder.rawLookup(-1)
    ZeppelinSupportLanguages.markerToSources[prevMarker]?.let {
      psiBuilder.remapCurrentToken(it)
    }
  }
}
