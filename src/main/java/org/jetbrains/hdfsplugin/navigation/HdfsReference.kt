/*
 * Links a PSI element to a remote file. resolve returns a synthetic element that covers the source
 * element's range, and navigating to it selects the file in the remote file system pane. The
 * nested description provider supplies usage-view names for those synthetic elements, but only
 * when internal features are enabled.
 */
package org.jetbrains.hdfsplugin.navigation

import com.intellij.ide.projectView.ProjectView
import com.intellij.openapi.util.TextRange
import com.intellij.psi.ElementDescriptionLocation
import com.intellij.psi.ElementDescriptionProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.SyntheticElement
import com.intellij.psi.impl.FakePsiElement
import com.intellij.usageView.UsageViewShortNameLocation
import com.intellij.usageView.UsageViewTypeLocation
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.RfsProjectPane
import com.jetbrains.bigdatatools.rfs.util.RfsUtil
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil

class HdfsReference(element: PsiElement, val fileInfo: FileInfo) : PsiReferenceBase<PsiElement>(element) {
  /**
   * Each call builds a new fake element from the current range and the stored fileInfo.
   */
  override fun resolve(): PsiElement? {
    val range = element.textRange
    return MyFakePsiElement(range, fileInfo)
  }

  private inner class MyFakePsiElement(val range: TextRange, val fileInfo: FileInfo) : FakePsiElement(), SyntheticElement {
    /**
     * The parent is the source element of the enclosing reference, which ties the fake element to
     * the code it was resolved from.
     */
    override fun getParent(): PsiElement = myElement

    override fun getPresentableText() = fileInfo.externalPath()

    override fun getName(): String = fileInfo.name

    override fun getTextRange() = range

    override fun navigate(requestFocus: Boolean) {
      // Navigation silently does nothing when no matching pane is found.
      RfsUtil.select(fileInfo, project, getHdfsViewPane() ?: return, requestFocus)
    }

    private fun getHdfsViewPane(): RfsProjectPane? {
      val view = ProjectView.getInstance(project)

      // The search looks for a pane whose id is exactly "BDT". If none is registered, null is
      // passed on as the id, and the safe cast also gives null for a pane of any other type.
      val id = view.paneIds.firstOrNull { it == "BDT" }
      return view.getProjectViewPaneById(id) as? RfsProjectPane
    }
  }

  class HdfsReferenceDescriptionProvider : ElementDescriptionProvider {
    override fun getElementDescription(element: PsiElement, location: ElementDescriptionLocation): String? {
      if (!BdIdeRegistryUtil.isInternalFeaturesAvailable())
        return null

      // Only the fake elements made by this reference get a description, and every other element
      // returns null.
      if (element !is MyFakePsiElement) return null

      return when (location) {
        // The driver's presentable name and the path are joined with no separator between them.
        UsageViewShortNameLocation.INSTANCE -> element.fileInfo.driver.presentableName + element.fileInfo.path
        UsageViewTypeLocation.INSTANCE -> "Remote FS: "
        else -> null
      }
    }
  }
}
