// Stand-in for the IDE platform API: only what the plug-in calls. Asks for a name and writes the first kind's internal file
// template (resource fileTemplates/internal/<template>.<extension>.ft) into the selected folder (or the project's), then opens it.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import javax.swing.Icon;

public abstract class CreateFileFromTemplateAction extends DumbAwareAction {
  protected CreateFileFromTemplateAction(String text, String description, Icon icon) { super(text, description, icon); }

  protected abstract void buildDialog(Project project, PsiDirectory directory, CreateFileFromTemplateDialog.Builder builder);

  protected abstract String getActionName(PsiDirectory directory, String newName, String templateName);

  @Override public void actionPerformed(AnActionEvent e) {
    Project project = e.getProject();
    if (project == null) return;
    com.intellij.ide.IdeView view = e.getData(com.intellij.openapi.actionSystem.LangDataKeys.IDE_VIEW);
    VirtualFile selected = view != null && view.getDirectories().length > 0 ? view.getDirectories()[0].getVirtualFile() : e.getData(CommonDataKeys.VIRTUAL_FILE);
    VirtualFile dir = selected == null ? project.getBaseDir() : selected.isDirectory() ? selected : selected.getParent();
    if (dir == null || dir.getFileSystem() != LocalFileSystem.getInstance()) dir = project.getBaseDir();
    VirtualFile folder = dir;
    // The proxy answers only getVirtualFile, getProject and toString; every other PsiDirectory
    // method returns null here, unlike a real PSI directory.
    PsiDirectory directory = (PsiDirectory) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{PsiDirectory.class}, (p, m, a) ->
      m.getName().equals("getVirtualFile") ? folder : m.getName().equals("getProject") ? project : m.getName().equals("toString") ? folder.getPath() : null);
    CreateFileFromTemplateDialog.Builder builder = new CreateFileFromTemplateDialog.Builder();
    buildDialog(project, directory, builder);
    if (builder.templates.isEmpty()) return;
    // Only the first kind added by buildDialog is used and no kind chooser is shown, unlike the
    // platform dialog.
    String template = builder.templates.get(0);
    String name = Messages.showInputDialog(project, "Name:", builder.title, null);
    if (name == null || name.isBlank()) return;
    try {
      for (String ext : FileTypeManager.getInstance().getRegisteredExtensions()) {
        InputStream in = getClass().getResourceAsStream("/fileTemplates/internal/" + template + "." + ext + ".ft");
        if (in == null) continue;
        String fileName = name.endsWith("." + ext) ? name : name + "." + ext;
        File target = new File(folder.getPath(), fileName);
        // The template bytes are copied unchanged, whereas the platform first fills in template
        // variables such as the file name.
        try (in) { Files.write(target.toPath(), in.readAllBytes()); }
        VirtualFile created = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(target);
        if (created != null) FileEditorManager.getInstance(project).openFile(created, true);
        return;
      }
      Messages.showErrorDialog(project, "No file template " + template, getActionName(directory, name, template));
    } catch (Exception ex) {
      Messages.showErrorDialog(project, ex.getMessage(), getActionName(directory, name, template));
    }
  }
}
