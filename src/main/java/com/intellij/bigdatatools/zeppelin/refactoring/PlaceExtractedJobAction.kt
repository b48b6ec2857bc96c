/*
 * Adds a project-view action that writes the job held in ExtractedJobHolderComponent into a new
 * Scala file. update shows the action only when a local directory is selected and a job is held.
 * actionPerformed asks for a name, checks it and hands the job to createAndOpenNewFile. That
 * method resolves the directory's package and lets ZeppelinRefactoringUtil.postProcessFile build
 * the text. It then saves the text as <name>.scala and clears the held job, and afterwards opens
 * the file and optimizes its imports.
 */
package com.intellij.bigdatatools.zeppelin.refactoring

import com.intellij.ide.IdeView
import com.intellij.ide.actions.ElementCreator
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiManager
import com.jetbrains.bigdatatools.util.invokeLater
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.editor.importOptimizer.ScalaImportOptimizer
import org.jetbrains.plugins.scala.lang.refactoring.util.ScalaNamesUtil

class PlaceExtractedJobAction() : AnAction("Extract job here...") {
  override fun update(e: AnActionEvent) {
    e.getPresentation().setEnabledAndVisible(false)
    val project = e.project ?: return
    val txtHolder = ExtractedJobHolderComponent.getInstance(project)
    // Only the first of the view's directories is checked, even when several are selected.
    val directory = (LangDataKeys.IDE_VIEW.getData(e.dataContext) as? IdeView)?.directories?.firstOrNull() ?: return
    // Each early return leaves the action disabled and hidden; only the next line can enable the
    // action.
    val validFile = directory.virtualFile
      ?.let { it.isDirectory && it.isInLocalFileSystem }
      ?: return
    e.getPresentation().setEnabledAndVisible(validFile && txtHolder.isReady())
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val txtHolder = ExtractedJobHolderComponent.getInstance(project)
    // The action ends silently when no directory is resolved.
    val parentDirectory = getDirectory(e) ?: return

    // Cancelling the dialog yields null, which ends the action.
    val fileName = Messages.showInputDialog("File name:", "New File", Messages.getQuestionIcon()) ?: return
    // Names must be dotted Scala identifiers, so "MyJob" or "a.b.Job" pass while "my-job" is
    // rejected.
    if (!ScalaNamesUtil.isQualifiedName(fileName)) {
      Messages.showMessageDialog(project, "Invalid name", "Can't create file", null)
      return
    }
    // The !! cannot fail, because getJobText falls back to EMPTY_JOB_INFO.
    val jobText = txtHolder.getJobText()!!
    createAndOpenNewFile(project, parentDirectory, jobText, fileName, e.getDataContext())
  }

  private fun createAndOpenNewFile(project: Project, psiDir: PsiDirectory, initialContent: ExtractedJobInfo, name: String, dataContext: DataContext) {
    val vf = psiDir.virtualFile
    if (!vf.isDirectory) return
    // A directory outside the source roots has no package, so no file is created there.
    val packName = JavaDirectoryService.getInstance().getPackageInSources(psiDir)?.qualifiedName ?: return
    // The callback receives the finished file text as it. Creating, saving and erasing the job all
    // happen inside the callback.
    ZeppelinRefactoringUtil.postProcessFile(name, initialContent, project, packName) {
      try {
        // Any exception from creating or saving the file skips the steps below and is shown by
        // showError.
        val newFile = vf.createChildData(this, "$name.scala")
        VfsUtil.saveText(newFile, it)
        // The job is erased only after a successful save, so a failed attempt keeps it for another
        // try.
        ExtractedJobHolderComponent.getInstance(project).eraseJob()

        // Open the new file, select it in the project view and optimize its imports
        invokeLater {
          FileEditorManager.getInstance(project).openFile(newFile, true)
          PsiManager.getInstance(project).findFile(newFile)
            ?.viewProvider
            ?.getPsi(ScalaLanguage.INSTANCE)
            ?.let {
              (LangDataKeys.IDE_VIEW.getData(dataContext) as? IdeView)?.apply { selectElement(it.viewProvider.getPsi(it.viewProvider.baseLanguage)) }
              // processFile returns a runnable that edits the file, so it is run inside a write
              // command.
              val runnable = ScalaImportOptimizer().processFile(it)
              WriteCommandAction.runWriteCommandAction(project, runnable)
            }
        }
      } catch (e: Exception) {
        showError(e, project)
      }
    }
  }

  private fun getDirectory(e: AnActionEvent): PsiDirectory? = (LangDataKeys.IDE_VIEW.getData(e.dataContext) as? IdeView)?.orChooseDirectory
  fun showError(e: Exception, project: Project) = Messages.showMessageDialog(project, ElementCreator.getErrorMessage(e), "Can't create file", null)
}
