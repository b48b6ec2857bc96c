package com.intellij.bigdatatools.zeppelin.notebook.interpreter.supported

import com.intellij.bigdatatools.notebooks.core.impl.psi.NotebookTemplateDataElementType
import com.intellij.bigdatatools.zeppelin.language.ZeppelinLanguage
import com.intellij.psi.tree.IElementType

/**
 * The sources of one interpreter's paragraphs in a note.
 */
abstract class ZeppelinTemplateDataElementType(debugName: String, sourceElementType: IElementType) :
  NotebookTemplateDataElementType(debugName, ZeppelinLanguage, sourceElementType)
