// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import javax.swing.JFileChooser;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** A Swing file chooser set up by the descriptor; the callback gets the chosen files. */
public final class FileChooser {
  /**
   * Unlike the platform's chooser, this stub ignores the project and opens the dialog with no
   * parent window. The callback runs only when at least one chosen file resolves to a VirtualFile.
   */
  public static void chooseFiles(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect, Consumer<List<VirtualFile>> callback) {
    JFileChooser chooser = new JFileChooser(toSelect == null ? null : new File(toSelect.getPath()));
    chooser.setFileSelectionMode(descriptor.isChooseFiles() && descriptor.isChooseFolders() ? JFileChooser.FILES_AND_DIRECTORIES
                                 : descriptor.isChooseFolders() ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
    chooser.setMultiSelectionEnabled(descriptor.isChooseMultiple());
    chooser.setFileHidingEnabled(!descriptor.isShowHiddenFiles());
    if (descriptor.getTitle() != null) chooser.setDialogTitle(descriptor.getTitle());
    if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return;
    File[] chosen = descriptor.isChooseMultiple() ? chooser.getSelectedFiles() : new File[]{chooser.getSelectedFile()};
    List<VirtualFile> files = new ArrayList<>();
    for (File f : chosen) {
      VirtualFile vf = f == null ? null : LocalFileSystem.getInstance().findFileByIoFile(f);
      if (vf != null) files.add(vf);
    }
    if (!files.isEmpty()) callback.accept(files);
  }

  public static void chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect, Consumer<VirtualFile> callback) {
    chooseFiles(descriptor, project, toSelect, files -> callback.accept(files.get(0)));
  }
}
