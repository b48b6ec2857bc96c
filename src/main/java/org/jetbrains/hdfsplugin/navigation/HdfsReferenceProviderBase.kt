/*
 * Shared reference lookup for subclasses. A subclass extracts a path string, and the base asks
 * each configured remote driver in turn for a relative path and then a file status. The first file
 * found becomes a single HdfsReference.
 */
package org.jetbrains.hdfsplugin.navigation

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.ProcessingContext
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider

abstract class HdfsReferenceProviderBase : PsiReferenceProvider() {
  override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
    val project = element.project
    val path = getPathFromElement(element)
                   ?: return emptyArray()
    // The sequence is lazy, so drivers after the first match are never queried. A driver that
    // gives no relative path or no status is skipped.
    val info = RemoteFsDriverProvider.Companion.getDrivers(project).asSequence().map {
      val relativePath: String? = it.getRelativePath(path)

      relativePath?.let { p -> it.getFileStatus(p) }
    }.filterNotNull().firstOrNull()

    // When there is no match the result is an empty array, never null.
    return info?.let { arrayOf<PsiReference>(HdfsReference(element, it)) } ?: PsiReference.EMPTY_ARRAY
  }

  abstract fun getPathFromElement(element: PsiElement): String?
}
