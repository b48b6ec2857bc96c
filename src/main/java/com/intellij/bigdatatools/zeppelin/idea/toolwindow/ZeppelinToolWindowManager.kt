/*
 * Keeps the Zeppelin tool window's pages in step with the enabled connections. With no connections
 * it shows a single empty-state page that links to settings; otherwise it shows a Log console page
 * plus any per-notebook variable view pages. Pages are tagged with a page-type key, and variable
 * views also with a notebook id, so later calls find them by user data rather than by position.
 * Nothing happens until setUp stores the window's content manager: update returns early before
 * that, and addVariableView assumes it is already set.
 */
package com.intellij.bigdatatools.zeppelin.idea.toolwindow

import com.intellij.bigdatatools.zeppelin.idea.toolwindow.actions.ClearLogActionConsole
import com.intellij.bigdatatools.zeppelin.idea.toolwindow.actions.OpenGlobalSettingsFormAction
import com.intellij.bigdatatools.zeppelin.idea.toolwindow.actions.RefreshInterpretersAction
import com.intellij.bigdatatools.zeppelin.settings.ZeppelinConnectionConfigs
import com.intellij.bigdatatools.zeppelin.utils.ZeppelinLogger
import com.intellij.bigdatatools.zeppelin.ztools.variableview.VariableView
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBPanelWithEmptyText
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManager
import com.intellij.util.ui.StatusText
import com.jetbrains.bigdatatools.settings.ConnectionsConfigurable

class ZeppelinToolWindowManager(val project: Project) {
  /**
   * Stays null until setUp runs, and isInitialized reports whether it has.
   */
  private var contentManager: ContentManager? = null

  enum class PageType {
    EMPTY_STATE,
    LOG,
    VARIABLE_VIEW
  }

  fun setUp(toolWindow: ToolWindow) {
    contentManager = toolWindow.contentManager
    update()
  }

  /**
   * Returns null when no window with the factory's id is registered, and in that case setUp is
   * skipped. Otherwise setUp runs again on each call.
   */
  fun showToolWindow(): ToolWindow? {
    return ToolWindowManager.getInstance(project)
        .getToolWindow(ZeppelinToolWindowFactory.ID)?.apply {
          setUp(this)
        }
  }

  val isInitialized: Boolean
    get() = contentManager != null

  fun update() {
    if (contentManager == null)
      return

    val configs = ZeppelinConnectionConfigs.getEnabledConfigs(project)
    if (configs.isEmpty()) {
      // Removing all contents also drops any Log and variable view pages, so only the new
      // empty-state page is left.
      contentManager!!.removeAllContents(true)
      contentManager!!.addContent(createEmptyContent())
    }
    else {
      // Once connections exist, only the empty-state page is removed, and existing Log and
      // variable view pages are kept.
      val emptyStatesPages = contentManager!!.contents.filter {
        it.getUserData(PAGE_TYPE_KEY) == PageType.EMPTY_STATE
                                    }
      emptyStatesPages.forEach { contentManager!!.removeContent(it, true) }

      val existLogContent = contentManager!!.contents.filter {
        ZeppelinToolWindowManager.PAGE_TYPE_KEY.get(it) == ZeppelinToolWindowManager.PageType.LOG
      }

      // A Log page is added only when none exists, so repeated updates don't stack duplicate
      // consoles.
      if (existLogContent.isEmpty())
        contentManager!!.addContent(createLogPanel(project))
    }
  }

  private fun openZeppelinSettings() {
    ShowSettingsUtil.getInstance().showSettingsDialog(project, ConnectionsConfigurable::class.java)
  }

  private fun createEmptyContent(): Content {
    val panel = JBPanelWithEmptyText()
    val emptyText = panel.emptyText
    val nonLinkAttributes = StatusText.DEFAULT_ATTRIBUTES

    emptyText.appendText("No zeppelin connections are set. ", nonLinkAttributes)
    // Clicking this link text opens the connections settings dialog.
    emptyText.appendText("Add new", SimpleTextAttributes.LINK_ATTRIBUTES) { openZeppelinSettings() }
    emptyText.appendText(" connection.", nonLinkAttributes)

    emptyText.isShowAboveCenter = false
    // The page has an empty title and can't be closed. It is tagged EMPTY_STATE so that update can
    // find and remove it.
    return contentManager!!.factory.createContent(panel, "", true).apply {
      isCloseable = false
      putUserData(PAGE_TYPE_KEY, PageType.EMPTY_STATE)
    }
  }

  fun getVariableView(notebookId: String): VariableView? {
    // Returns null before setUp, or when no page carries this notebook id. The cast assumes that a
    // page with a notebook id holds a VariableView.
    val contentManager = contentManager ?: return null
    val page = contentManager.contents.firstOrNull {
      it.getUserData(NOTEBOOK_ID_KEY) == notebookId
    }
    return page?.component as VariableView?
  }

  /**
   * Adds a new page on every call, even if one already exists for this notebook, and
   * getVariableView returns only the first match.
   */
  fun addVariableView(fullNotebookName: String, shortNotebookName: String): VariableView {
    val variableView = VariableView(project)
    // The page is created, added and selected on the UI thread, and the caller blocks until that
    // is done.
    invokeAndWaitIfNeeded {
      contentManager!!.factory.createContent(variableView,
                                             shortNotebookName, false)
          .apply {
            putUserData(NOTEBOOK_ID_KEY, fullNotebookName)
            putUserData(PAGE_TYPE_KEY, PageType.VARIABLE_VIEW)
          }
          .also {
            contentManager!!.addContent(it)
            contentManager!!.setSelectedContent(it)
          }
    }
    return variableView
  }

  private fun createLogPanel(project: Project): Content {
    val panel = SimpleToolWindowPanel(false, true)
    val console = ZeppelinConsole(project).apply {
      // Each new Log console becomes ZeppelinLogger's output, replacing the one set before it.
      ZeppelinLogger.output = this
    }
    panel.setContent(console)
    panel.setToolbar(createLogToolbar(console).component)
    return contentManager!!.factory.createContent(panel, "Log", true).apply {
      isCloseable = false
      putUserData(PAGE_TYPE_KEY, PageType.LOG)
    }.also {
      // The console is disposed together with its page.
      Disposer.register(it, console)
    }
  }

  private fun createLogToolbar(console: ZeppelinConsole): ActionToolbar {
    val group = DefaultActionGroup().apply {
      add(RefreshInterpretersAction())
      addSeparator()
      add(OpenGlobalSettingsFormAction())

      addSeparator()
      add(ClearLogActionConsole(console))
    }

    return ActionManager.getInstance()
        .createActionToolbar("unknown", group, false).apply {
          targetComponent = console.component
        }
  }

  companion object {
    val NOTEBOOK_ID_KEY = Key<String>("Variable_view_notebook_id")
    val PAGE_TYPE_KEY = Key<PageType>("Zeppelin_page_type")

    /**
     * The manager is fetched as a project component, giving one manager per project.
     */
    fun getInstance(project: Project): ZeppelinToolWindowManager = project.getComponent(ZeppelinToolWindowManager::class.java)
  }
}
