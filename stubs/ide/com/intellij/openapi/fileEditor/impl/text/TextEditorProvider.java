// Stand-in for the IDE platform API: only what the plug-in calls; the text editor is a read-only text area.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextEditorProvider implements FileEditorProvider {
  private static final TextEditorProvider INSTANCE = new TextEditorProvider();

  public static TextEditorProvider getInstance() { return INSTANCE; }

  /** A file of a text file type. */
  public static boolean isTextFile(VirtualFile file) { return !file.isDirectory() && !file.getFileType().isBinary(); }

  public boolean accept(Project project, VirtualFile file) { return isTextFile(file); }

  public FileEditor createEditor(Project project, VirtualFile file) {
    JTextArea area = new JTextArea(LoadTextUtil.loadText(file).toString());
    area.setEditable(false);
    area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
    JScrollPane scroll = new JScrollPane(area);
    class TextFileEditor extends UserDataHolderBase implements FileEditor {
      public JComponent getComponent() { return scroll; }
      public JComponent getPreferredFocusedComponent() { return area; }
      public String getName() { return "Text"; }
      public void setState(FileEditorState state) { }
      public boolean isModified() { return false; }
      public boolean isValid() { return file.isValid(); }
      public void addPropertyChangeListener(PropertyChangeListener listener) { }
      public void removePropertyChangeListener(PropertyChangeListener listener) { }
      public VirtualFile getFile() { return file; }
      public void dispose() { }
    }
    return new TextFileEditor();
  }

  public String getEditorTypeId() { return "text-editor"; }

  public FileEditorPolicy getPolicy() { return FileEditorPolicy.NONE; }
}
