/*
 * Toolbar action that opens the Project Structure dialog on the module tied to the notebook's
 * Zeppelin connection. It first records usage statistics through the base class. It then resolves
 * the file, config ID, connection instance and module in turn. If any of these is missing, it
 * quietly stops without showing anything.
 */
package com.intellij.bigdatatools.zeppelin.editor.actions.toolbar

import com.intellij.bigdatatools.zeppelin.components.ZeppelinComponent
import com.intellij.bigdatatools.zeppelin.editor.ZeppelinEditor
import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileUtil
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.options.ex.SingleConfigurableEditor
import com.intellij.openapi.roots.ui.configuration.ProjectStructureConfigurable
import com.intellij.openapi.ui.DialogWrapper

class OpenModuleSettingsAction(zeppelinEditor: ZeppelinEditor) : ZeppelinEditorDumbAwareAction(zeppelinEditor,
                                                                                               ZeppelinEditor.ActionsIds.OPEN_MODULE_CONFIG,
                                                                                               "Open Module Settings",
                                                                                               "Open Module Settings",
                                                                                               AllIcons.Actions.ModuleDirectory) {

  override fun startInTransaction() = true

  override fun actionPerformed(e: AnActionEvent) {
    // Statistics are recorded even when a later lookup fails and no dialog opens.
    super.actionPerformed(e)

    val project = e.project ?: return
    val file = editor.sourceEditor.file ?: return
    // The config ID links the notebook file to a connection instance. Without it there is no
    // module to open.
    val configId = ZeppelinFileUtil.getConfigId(file) ?: return
    val instance = ZeppelinComponent.connectionFor(project).getInstanceByConfigId(configId) ?: return
    val module = instance.getModule() ?: return
    val configurable = ProjectStructureConfigurable.getInstance(project)
    // The dialog wraps the shared Project Structure configurable in compact style instead of
    // opening the full settings window.
    val configurablePanel = object : SingleConfigurableEditor(project, configurable, "SettingsEditor") {
      override fun getStyle(): DialogWrapper.DialogStyle = DialogWrapper.DialogStyle.COMPACT
    }
    // Navigation is requested before show() so the dialog opens already focused on this module's
    // page.
    configurable.navigateTo(configurable.createModulePlace(module), true)
    configurablePanel.show()
  }
}
