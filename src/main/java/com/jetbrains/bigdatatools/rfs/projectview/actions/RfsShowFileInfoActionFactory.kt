/*
 * Adds one pane action that shows a single selected file's metadata as HTML in a
 * documentation-style popup. The action is bound to the quick-documentation shortcut. When it
 * runs, it loads the metadata through RfsFileContentManager on a pooled thread and records usage.
 * It then returns to the UI thread to either report a failure or open the popup. update shows and
 * enables the action only when exactly one SimpleRfsFileNode is selected and it is a file.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.codeInsight.documentation.DocumentationComponent
import com.intellij.codeInsight.documentation.DocumentationManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.IdeActions
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.rfs.driver.presentableName
import com.jetbrains.bigdatatools.rfs.localcache.RfsFileContentManager
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsFileNode
import com.jetbrains.bigdatatools.rfs.statistics.RfsConnectionUsageCollector
import com.jetbrains.bigdatatools.util.executeOnPooledThread
import com.jetbrains.bigdatatools.util.invokeLater

class RfsShowFileInfoActionFactory : RfsProjectPaneActionFactory() {
  override fun createActions(project: Project, pane: RfsPaneActionsOwner): Collection<RfsProjectPaneAction> = listOf(RfsShowFileInfoAction(project, pane).apply {
    installShortcutId(IdeActions.ACTION_QUICK_JAVADOC)
  })

  private class RfsShowFileInfoAction(val project: Project, private val pane: RfsPaneActionsOwner) : RfsProjectPaneAction("Show file info") {
    override fun actionPerformed(e: AnActionEvent) {
      // This cast relies on update having limited the selection to a single file node.
      val node = pane.selectedValues.first() as RfsAbstractFileNode
      executeOnPooledThread {
        // The metadata is fetched off the UI thread so the UI does not wait on the driver. A null
        // result means the lookup failed.
        val meta = RfsFileContentManager.getInstance(project).getMeta(node.fileInfo)
        RfsConnectionUsageCollector.collectShowFileInfoAction(node.fileInfo, meta)

        // The failure report and the popup are both UI work, so they are posted back to the UI
        // thread.
        invokeLater {
          if (meta == null)
            reportActionFailure("Show file info", "Show file info failed for ${node.fileInfo.presentableName}. Check driver error log for details. ")
          else
            showPopup("<html><body>${meta.prettyPrint()}</body></html>")
        }
      }

    }

    override fun update(e: AnActionEvent) {
      val valid = if (pane.selectedValues.size == 1) {
        val node = pane.selectedValues.first() as? SimpleRfsFileNode
        // Directories, other node types and nodes without file info all give false.
        node?.fileInfo?.isFile() ?: false
      }
      else {
        false
      }
      e.presentation.isVisible = valid
      e.presentation.isEnabled = valid
    }


    fun showPopup(text: String) {
      val docComponent = DocumentationComponent(DocumentationManager.getInstance(project))
      val popup = JBPopupFactory.getInstance().createComponentPopupBuilder(docComponent, docComponent)
        .setProject(project)
        .setResizable(true)
        .setMovable(true)
        .setFocusable(true)
        .setRequestFocus(true)
        .setCancelOnClickOutside(true)
        .setModalContext(false)
        .setCancelCallback(Computable {
          // The component is disposed together with the popup, and returning true lets the cancel
          // proceed.
          Disposer.dispose(docComponent)
          true
        }).createPopup()
      // This links the component to its popup before the text is set and the popup is shown.
      docComponent.setHint(popup)
      docComponent.setData(null, text, null, null, null)
      docComponent.startWait()
      popup.showInFocusCenter()
    }
  }
}
