/*
 * Adds a menu action that creates a Zeppelin notebook file from a template, using the Zeppelin
 * file icon, with a dialog that offers only one kind of file.
 */
package com.intellij.bigdatatools.zeppelin.file

import com.intellij.bigdatatools.zeppelin.constants.ZeppelinIcons
import com.intellij.ide.actions.CreateFileFromTemplateAction
import com.intellij.ide.actions.CreateFileFromTemplateDialog
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory

/**
 * DumbAware keeps the action usable while the IDE is still indexing.
 */
class ZeppelinCreateFileAction : CreateFileFromTemplateAction("Zeppelin Notebook", "Create Zeppelin Notebook", ZeppelinIcons.ZEPPELIN_FILE),
                                 DumbAware {
  /**
   * Only one kind is added, so the dialog asks just for a name; "Zeppelin Notebook" is the
   * template the file is created from.
   */
  override fun buildDialog(project: Project, directory: PsiDirectory, builder: CreateFileFromTemplateDialog.Builder) {
    builder.setTitle("Create Zeppelin Notebook")
      .addKind("Create Zeppelin Notebook", ZeppelinIcons.ZEPPELIN_FILE, "Zeppelin Notebook")
  }

  override fun getActionName(directory: PsiDirectory, newName: String, templateName: String): String {
    return "Create Zeppelin Notebook $newName"
  }
}
