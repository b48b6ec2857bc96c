/*
 * Wraps a text editor for a notebook file, placing the wrapped editor's component under a toolbar
 * of run, stop, clear, bindings, browser, instance and settings actions, and forwarding most
 * TextEditor calls to that editor. The notebook and the container actions are looked up again from
 * the file on every read, so toolbar clicks act on whatever container holds the file at that
 * moment. Property initializers run top to bottom: the progress controller, document listener,
 * folding manager and title manager are built from the wrapped editor before the later init block
 * registers them for disposal with this editor. The Swing panel and toolbar are built only on the
 * first getComponent call.
 */
package com.intellij.bigdatatools.zeppelin.editor

import com.intellij.bigdatatools.notebooks.core.impl.document.NoteDocumentChangeListener
import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.components.ZeppelinComponent
import com.intellij.bigdatatools.zeppelin.components.containers.service.ContainerActions
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinIcons
import com.intellij.bigdatatools.zeppelin.editor.actions.ZeppelinInstanceManagementAction
import com.intellij.bigdatatools.zeppelin.editor.actions.toolbar.OpenModuleSettingsAction
import com.intellij.bigdatatools.zeppelin.editor.actions.toolbar.RemoteNotebookDumbAwareAction
import com.intellij.bigdatatools.zeppelin.editor.actions.toolbar.ZeppelinEditorDumbAwareAction
import com.intellij.bigdatatools.zeppelin.editor.service.ZeppelinParagraphFoldingManager
import com.intellij.bigdatatools.zeppelin.editor.service.ZeppelinParagraphTitleManager
import com.intellij.bigdatatools.zeppelin.editor.toolbar.ExecutionProgressController
import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileUtil
import com.intellij.bigdatatools.zeppelin.models.ZeppelinException
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.intellij.icons.AllIcons
import com.intellij.ide.structureView.StructureViewBuilder
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileEditorLocation
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.pom.Navigatable
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.SideBorder
import com.intellij.util.ui.JBUI
import com.jetbrains.bigdatatools.delegate.Delegate
import com.jetbrains.bigdatatools.ui.CustomComponentActionImpl
import java.beans.PropertyChangeListener
import javax.swing.JComponent

/**
 * sourceEditor must be editing a NotebookVirtualFile whose notebook is a ZeppelinNotebook, or the
 * casts in file, note and actions throw ClassCastException.
 */
class ZeppelinEditor(val sourceEditor: TextEditor, private val editorName: String) : TextEditor {
  /**
   * Cached panel; stays null until getComponent first builds it.
   */
  private var component: JComponent? = null

  /**
   * Fired with Unit on every deselectNotify call.
   */
  val deselectNotifier = Delegate<Unit, Unit>()
  /**
   * Can be built during construction because editor and note are getters over sourceEditor, which
   * is assigned before any property initializer runs.
   */
  val executionProgressController = ExecutionProgressController(editor, note)

  init {
    // Ties the notebook model to the wrapped editor's document through NoteDocumentChangeListener.
    NoteDocumentChangeListener.registerNoteListener(note, editor.document)
  }

  private val openModuleSettings = OpenModuleSettingsAction(this)
  private val foldingManager = ZeppelinParagraphFoldingManager(editor, note)
  /**
   * Throws ClassCastException if the wrapped editor is not an EditorImpl.
   */
  private val titleManager = ZeppelinParagraphTitleManager(editor as EditorImpl, note)

  /**
   * Identifiers handed to the toolbar action base classes.
   */
  enum class ActionsIds {
    RUN_ALL,
    STOP_ALL,
    CLEAR_ALL_OUTPUT,
    OPEN_INTERPRETER_BINDINGS,
    OPEN_IN_EXTERNAL_BROWSER,
    OPEN_MODULE_CONFIG
  }

  /**
   * Resolved on each read: throws ZeppelinException when the editor has no project, and yields
   * null when no container holds the file, so callers use ?. and the action then does nothing.
   */
  internal val actions: ContainerActions?
    get() {
      val file = sourceEditor.file as NotebookVirtualFile
      val project = sourceEditor.editor.project ?: throw ZeppelinException("Project not found")
      return ZeppelinComponent.connectionFor(project).getOrContainerByVirtualFile(file)?.actions
    }

  internal val note: ZeppelinNotebook
    get() {
      val file = sourceEditor.file as NotebookVirtualFile
      return file.notebook as ZeppelinNotebook
    }

  override fun getFile(): NotebookVirtualFile = sourceEditor.file as NotebookVirtualFile

  /**
   * Only lets deselectNotifier subscribers know; nothing is forwarded to sourceEditor.
   */
  override fun deselectNotify() {
    deselectNotifier.notify(Unit)
  }

  /**
   * Null until getComponent creates the toolbar.
   */
  var toolbar: ActionToolbar? = null

  private val openBindings = object : ZeppelinEditorDumbAwareAction(this@ZeppelinEditor, ActionsIds.OPEN_INTERPRETER_BINDINGS,
                                                                    "Interpreter Bindings", "Interpreter Bindings",
                                                                    ZeppelinIcons.INTERPRETER_BINDINGS) {
    override fun actionPerformed(e: AnActionEvent) {
      super.actionPerformed(e)
      actions?.openInterpreterBindings()
    }
  }

  /**
   * Enabled only while the base update allows it and the note has running cells; runAll below uses
   * the opposite check, so at most one of the two is enabled.
   */
  private val stopAll = object : ZeppelinEditorDumbAwareAction(this@ZeppelinEditor, ActionsIds.STOP_ALL, "Stop All", "Stop All", ZeppelinIcons.STOP_EXECUTION) {
    override fun actionPerformed(e: AnActionEvent) {
      super.actionPerformed(e)
      actions?.stopAll()
    }

    override fun update(e: AnActionEvent) {
      super.update(e)
      e.presentation.isEnabled = e.presentation.isEnabled && note.hasRunningCells
    }
  }

  private val runAll = object : ZeppelinEditorDumbAwareAction(this@ZeppelinEditor, ActionsIds.RUN_ALL, "Run All", "Run All", ZeppelinIcons.RUN_ALL) {
    override fun actionPerformed(e: AnActionEvent) {
      super.actionPerformed(e)
      // The progress controller is told about the run first, and then the container starts the
      // execution.
      executionProgressController.runAllPressed()
      actions?.runAll()
    }

    override fun update(e: AnActionEvent) {
      super.update(e)
      e.presentation.isEnabled = e.presentation.isEnabled && !note.hasRunningCells
    }
  }

  private val clearOutputs = object : ZeppelinEditorDumbAwareAction(this@ZeppelinEditor, ActionsIds.CLEAR_ALL_OUTPUT, "Clear All Outputs", "Clear All Outputs",
                                                                    ZeppelinIcons.CLEAR_OUTPUTS) {
    override fun actionPerformed(e: AnActionEvent) {
      super.actionPerformed(e)
      actions?.clearAllOutputs()
    }
  }

  private val openInExternalBrowser = object : RemoteNotebookDumbAwareAction(this@ZeppelinEditor, ActionsIds.OPEN_IN_EXTERNAL_BROWSER, "Open In External Browser",
                                                                             "Open In External Browser",
                                                                             AllIcons.General.Web) {
    override fun actionPerformed(e: AnActionEvent) {
      super.actionPerformed(e)
      actions?.openInExternalBrowser()
    }

    // Shown only for remote files; when no file is found, visibility is left as the base update
    // set it.
    override fun update(e: AnActionEvent) {
      super.update(e)
      val file = editor.getFile() ?: return
      e.presentation.isVisible = ZeppelinFileUtil.isRemote(file)
    }
  }

  /**
   * dispose() is empty, so these helpers are released only through Disposer when this editor is
   * disposed.
   */
  init {
    Disposer.register(this, executionProgressController)
    Disposer.register(this, foldingManager)
    Disposer.register(this, titleManager)
  }

  /**
   * Built once: later calls return the same panel and leave toolbar unchanged.
   */
  override fun getComponent(): JComponent {
    if (component == null) {
      toolbar = createToolbar()
      val toolbarComponent = toolbar!!.component
      toolbarComponent.border = IdeBorderFactory.createBorder(SideBorder.BOTTOM)

      // Supplies the help topic for this editor
      val listener = DataProvider { dataId ->
        if (PlatformDataKeys.HELP_ID.`is`(dataId)) HELP_TOPIC_ID else null
      }

      // The wrapped editor's component fills the panel and the toolbar sits above it.
      component = JBUI.Panels.simplePanel(sourceEditor.component).addToTop(toolbarComponent)
      // For the HELP_ID key the provider returns HELP_TOPIC_ID, and for any other key it returns
      // null.
      component!!.putClientProperty("DataProvider", listener)
    }
    return component!!
  }

  override fun getName(): String = editorName
  override fun getStructureViewBuilder(): StructureViewBuilder? = sourceEditor.structureViewBuilder
  /**
   * Cleanup happens through the helpers registered with Disposer in the init block.
   */
  override fun dispose() {}

  private fun createToolbar(): ActionToolbar {
    val group = createToolbarGroup()
    // Creates a horizontal toolbar with the "TextEditorWithPreview" place name.
    val toolbar = ActionManager.getInstance().createActionToolbar("TextEditorWithPreview", group, true)
    return toolbar
  }

  private fun createToolbarGroup(): DefaultActionGroup {
    val group = DefaultActionGroup()

    // Popup holding runAll and the run-above and run-below actions, looked up by id; marked dumb
    // aware so it stays usable while indexing.
    group.add(object : DefaultActionGroup(
      runAll,
      ActionManager.getInstance().getAction("ZeppelinRunAllAboveAction"),
      ActionManager.getInstance().getAction("ZeppelinRunAllBelowAction")
    ) {

      init {
        isPopup = true
        templatePresentation.text = "Run All Actions"
        templatePresentation.icon = ZeppelinIcons.RUN_ALL
      }

      override fun isDumbAware(): Boolean {
        return true
      }
    })
    group.add(stopAll)
    group.add(clearOutputs)
    group.addSeparator()
    group.add(openBindings)
    group.addSeparator()
    // Checked once, when the toolbar is built, so instance management appears only for local
    // files.
    if (!ZeppelinFileUtil.isRemote(getFile())) group.add(ZeppelinInstanceManagementAction(getFile()))
    group.add(openInExternalBrowser)
    group.add(openModuleSettings)
    group.addSeparator()

    // Puts the progress controller's component into the toolbar as a custom action.
    group.add(CustomComponentActionImpl(executionProgressController.component))
    // The minimap toggle is added only when that action is registered.
    val action = ActionManager.getInstance().getAction("ToggleMiniMapAction")
    if (action != null) group.add(action)
    return group
  }

  /**
   * This and the following overrides forward straight to sourceEditor, so listeners, navigation,
   * state and user data are shared with the wrapped editor.
   */
  override fun addPropertyChangeListener(listener: PropertyChangeListener) {
    sourceEditor.addPropertyChangeListener(listener)
  }

  override fun canNavigateTo(navigatable: Navigatable): Boolean {
    return sourceEditor.canNavigateTo(navigatable)
  }

  override fun getCurrentLocation(): FileEditorLocation? {
    return sourceEditor.currentLocation
  }

  override fun getEditor(): Editor {
    return sourceEditor.editor
  }

  override fun getPreferredFocusedComponent(): JComponent? {
    return sourceEditor.preferredFocusedComponent
  }

  override fun <T> getUserData(key: Key<T>): T? {
    return sourceEditor.getUserData(key)
  }

  override fun isModified(): Boolean {
    return sourceEditor.isModified
  }

  override fun isValid(): Boolean {
    return sourceEditor.isValid
  }

  override fun navigateTo(navigatable: Navigatable) {
    sourceEditor.navigateTo(navigatable)
  }

  override fun <T> putUserData(key: Key<T>, value: T?) {
    sourceEditor.putUserData(key, value)
  }

  override fun removePropertyChangeListener(listener: PropertyChangeListener) {
    sourceEditor.removePropertyChangeListener(listener)
  }

  override fun setState(state: FileEditorState) {
    sourceEditor.setState(state)
  }

  companion object {
    /**
     * Help topic id that the panel's DataProvider returns for HELP_ID requests.
     */
    private const val HELP_TOPIC_ID = "big.data.tools.notebooks.running"
  }
}
