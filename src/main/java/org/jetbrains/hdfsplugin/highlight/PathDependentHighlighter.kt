/*
 * Accepts PsiFiles through registerFileForUpdate, and each implementation decides what the update
 * does.
 */
package org.jetbrains.hdfsplugin.highlight

import com.intellij.psi.PsiFile

public interface PathDependentHighlighter {
    public fun registerFileForUpdate(file: PsiFile)
}
