// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.options.ex;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import javax.swing.JComponent;

/** A dialog of one configurable; OK applies it. */
public class SingleConfigurableEditor extends DialogWrapper {
  private final Configurable configurable;

  /**
   * The dimension key is ignored here, while the platform uses it to remember the dialog's size
   * and position.
   */
  public SingleConfigurableEditor(Project project, Configurable configurable, String dimensionKey) {
    super(project);
    this.configurable = configurable;
    setTitle(configurable.getDisplayName());
    init();
  }

  protected JComponent createCenterPanel() {
    JComponent c = configurable.createComponent();
    configurable.reset();
    return c;
  }

  protected void doOKAction() {
    try {
      if (configurable.isModified()) configurable.apply();
      super.doOKAction();
    } catch (ConfigurationException e) {
      Messages.showErrorDialog(e.getMessage(), e.getTitle());
    }
  }
}
