// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileWrapper;
import java.io.File;
import javax.swing.JFileChooser;

/** File dialogs through Swing's JFileChooser. */
public class FileChooserFactory {
  private static final FileChooserFactory INSTANCE = new FileChooserFactory();

  public static FileChooserFactory getInstance() { return INSTANCE; }

  /**
   * This stub ignores the project, so the save dialog opens with no parent, while the platform
   * uses the project to place it.
   */
  public FileSaverDialog createSaveFileDialog(FileSaverDescriptor descriptor, Project project) {
    return createSaveFileDialog(descriptor, (java.awt.Component)null);
  }

  public FileSaverDialog createSaveFileDialog(FileSaverDescriptor descriptor, java.awt.Component parent) {
    return (baseDir, filename) -> {
      JFileChooser chooser = new JFileChooser(baseDir == null ? null : baseDir.getPath());
      chooser.setDialogTitle(descriptor.getTitle());
      if (filename != null) chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), filename));
      return chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? new VirtualFileWrapper(chooser.getSelectedFile()) : null;
    };
  }
}
