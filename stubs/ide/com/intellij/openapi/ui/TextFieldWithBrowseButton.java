// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import java.awt.BorderLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A text field with a "..." button that picks a path with a file chooser. */
public class TextFieldWithBrowseButton extends JPanel {
  private final JTextField textField;
  private final JButton button = new JButton("...");

  public TextFieldWithBrowseButton() { this(new JTextField()); }

  public TextFieldWithBrowseButton(JTextField field) {
    super(new BorderLayout());
    textField = field;
    add(field, BorderLayout.CENTER);
    add(button, BorderLayout.EAST);
  }

  public TextFieldWithBrowseButton(java.awt.event.ActionListener browseActionListener) {
    this();
    button.addActionListener(browseActionListener);
  }

  public JTextField getTextField() { return textField; }

  public String getText() { return textField.getText(); }

  public void setText(String text) { textField.setText(text); }

  /**
   * Only the descriptor's folder flag is used and the description is ignored; the platform's
   * chooser applies the whole descriptor.
   */
  public void addBrowseFolderListener(String title, String description, Project project, FileChooserDescriptor descriptor) {
    button.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser(textField.getText());
      chooser.setDialogTitle(title);
      chooser.setFileSelectionMode(descriptor.isChooseFolders() ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) textField.setText(chooser.getSelectedFile().getPath());
    });
  }
}
