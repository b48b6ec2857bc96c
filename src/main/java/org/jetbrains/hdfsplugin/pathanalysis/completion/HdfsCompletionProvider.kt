/*
 * Offers remote file-system path completions for the string being typed, asking each driver from
 * RemoteFsDriverProvider for the project in turn. addCompletions extracts the path.
 * addElementsFromDriver runs suffix completion when the driver reports a matching prefix, and
 * otherwise completes the driver's home entry when prefixOfRoot gives a value. Both paths build
 * items through createLookupElement. Subclasses supply the texts through the abstract hooks and
 * may attach an insert handler.
 */
package org.jetbrains.hdfsplugin.pathanalysis.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.PlainPrefixMatcher
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.psi.PsiElement
import com.intellij.util.ProcessingContext
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.isLocal
import com.jetbrains.bigdatatools.rfs.driver.matchingPrefix
import com.jetbrains.bigdatatools.rfs.driver.prefixOfRoot
import com.jetbrains.bigdatatools.rfs.driver.writeLocked
import com.jetbrains.bigdatatools.rfs.fileType.RfsFileType
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider

abstract class HdfsCompletionProvider : CompletionProvider<CompletionParameters>() {

  private fun addElementsFromDriver(driver: Driver, path: String, position: PsiElement, result: CompletionResultSet) {
    val matchingPrefix = driver.matchingPrefix(path)
    if (matchingPrefix != null) {
      performSuffixCompletion(driver, path, position, result, matchingPrefix)
    } else {
      driver.prefixOfRoot(path)?.let { performPrefixCompletion(driver, path, position, result, it) }
    }
  }


  /**
   * Missing paths, plain files and a null listing all give an empty list, so callers never handle
   * null.
   */
  private fun getChildren(driver: Driver, path: String): List<FileInfo> =
    driver.getFileStatus(path)?.let { if (it.isDirectory) driver.listStatus(path) ?: emptyList() else emptyList() } ?: emptyList()

  private fun performSuffixCompletion(
    driver: Driver,
    path: String,
    position: PsiElement,
    result: CompletionResultSet,
    canonicalHome: String,
  ) {
    val truncatedPath = path.removePrefix(canonicalHome)
    val elementsFromCurrentDirectory = getChildren(driver, truncatedPath).map { it to null }
    // Keeps everything up to and including the last slash; with no slash, lastIndexOf is -1, so
    // the parent is empty. For /data/lo the parent is /data/ and the file name prefix is lo.
    val nameOfParentDirectory = truncatedPath.substring(0, truncatedPath.lastIndexOf("/") + 1)
    val fileNamePrefix = truncatedPath.removePrefix(nameOfParentDirectory)
    // Takes the shorter of the element text and the truncated path; on equal length the element
    // text wins.
    val prefixForLookupElement = getTextFromElement(position).let { if (truncatedPath.length < it.length) truncatedPath else it }
    // A path that is empty or ends in a slash equals its parent, so only its own children are
    // listed. Otherwise siblings starting with the typed name, except an exact match, are added.
    val elementsFromParentDirectory = if (nameOfParentDirectory == truncatedPath) emptyList()
    else getChildren(driver, nameOfParentDirectory)
      .filter { it.name.startsWith(fileNamePrefix) && it.name != fileNamePrefix }.map { it to prefixForLookupElement }
    (elementsFromCurrentDirectory + elementsFromParentDirectory)
      .forEach { (nearbyElement, prefix) ->
        val addSuffix = nearbyElement.isDirectory || position.parent == null
        // Siblings extend the element prefix with the rest of their name; children get a
        // separating slash unless the path is empty or already ends in one; directories get a
        // trailing slash. For example, child logs of /data gives /logs/.
        val lookupString =
          ((prefix?.plus(nearbyElement.name.removePrefix(fileNamePrefix)))
           ?: ((if (!truncatedPath.endsWith("/")) (if (truncatedPath.isEmpty()) "" else "/") else "")
               + nearbyElement.name)) + if (nearbyElement.isDirectory) "/" else ""
        // The stripped copy only serves the emptiness check, so entries that would insert nothing
        // but slashes are dropped.
        val sanitizedLookupString = lookupString.removePrefix("/").removeSuffix("/")
        if (sanitizedLookupString.isNotEmpty()) {
          // Children use an empty matcher, so all of them show; plain files are struck out unless
          // the position has no parent.
          result.withPrefixMatcher(PlainPrefixMatcher(prefix ?: "")).addElement(
            createLookupElement(nearbyElement, lookupString).let { if (!addSuffix) it.strikeout() else it })
        }
      }
  }

  private fun performPrefixCompletion(
    driver: Driver,
    path: String,
    position: PsiElement,
    result: CompletionResultSet,
    canonicalHome: String,
  ) {
    val text = getTextFromElement(position).removeSuffix("IntellijIdeaRulezzz")
    // When path equals the element text, the prefix is empty and the whole canonicalHome is
    // offered. Nothing is added if the driver has no homeInfo.
    val prefix = path.removeSuffix(text)
    driver.homeInfo?.let {
      result.withPrefixMatcher(PlainPrefixMatcher(text))
        .addElement(createLookupElement(it, canonicalHome.removePrefix(prefix)))
    }
  }

  override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
    // Strip the completion dummy identifier inserted by the IDE
    val path = getTextFromPosition(parameters)?.trim()?.removeSuffix("IntellijIdeaRulezzz") ?: return
    RemoteFsDriverProvider.getDrivers(parameters.position.project).forEach { addElementsFromDriver(it, path, parameters.position, result) }
  }

  /**
   * The lookup string is inserted and matched while the file name is displayed; directory icons
   * depend on whether the driver is local and whether the file is write-locked.
   */
  protected fun createLookupElement(file: FileInfo, lookupString: String): LookupElementBuilder =
    LookupElementBuilder.create(lookupString)
      .withIcon(if (file.isDirectory)
                  when (file.driver.isLocal() to file.writeLocked()) {
                    true to true -> RfsIcons.DIRECTORY_LOCKED_ICON
                    true to false -> RfsIcons.DIRECTORY_ICON
                    false to true -> RfsIcons.HADOOP_DIRECTORY_LOCKED_ICON
                    false to false -> RfsIcons.HADOOP_DIRECTORY_ICON
                    else -> RfsIcons.DIRECTORY_ICON
                  }
                else RfsFileType.getFileType(file)?.getIcon(file.writeLocked()) ?: if (file.writeLocked()) RfsIcons.FILE_LOCKED_ICON else RfsIcons.FILE_ICON)
      .withPresentableText(file.name)
      .withInsertHandler(getInsertHandler())

  /**
   * Returning null makes addCompletions add nothing.
   */
  protected abstract fun getTextFromPosition(parameters: CompletionParameters): String?

  protected abstract fun getTextFromElement(position: PsiElement): String

  protected open fun getInsertHandler(): InsertHandler<LookupElement>? = null
}
