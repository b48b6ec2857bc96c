/*
 * Supplies the editor highlighter for Zeppelin files, building a fresh
 * ZeppelinTemplateEditorHighlighter around a new ZeppelinSyntaxHighlighter on every request.
 */
package com.intellij.bigdatatools.zeppelin.notebook.interpreter

import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.highlighter.EditorHighlighter
import com.intellij.openapi.fileTypes.EditorHighlighterProvider
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class ZeppelinEditorHighlighterProvider : EditorHighlighterProvider {
  override fun getEditorHighlighter(project: Project?,
                                    fileType: FileType,
                                    virtualFile: VirtualFile?,
                                    colors: EditorColorsScheme): EditorHighlighter {
    // project and virtualFile may be null and are passed to both highlighters unchanged, together
    // with the colour scheme.
    return ZeppelinTemplateEditorHighlighter(ZeppelinSyntaxHighlighter(project, virtualFile), project, virtualFile, colors)
  }
}
