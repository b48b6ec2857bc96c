// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.options;

import javax.swing.JComponent;

/** The editor of a run configuration: its component is made once, then reset from and applied to a configuration. */
public abstract class SettingsEditor<Settings> {
  private JComponent component;

  protected abstract void resetEditorFrom(Settings s);

  protected abstract void applyEditorTo(Settings s) throws ConfigurationException;

  protected abstract JComponent createEditor();

  public final JComponent getComponent() {
    if (component == null) component = createEditor();
    return component;
  }

  public final void resetFrom(Settings s) {
    getComponent();
    resetEditorFrom(s);
  }

  public final void applyTo(Settings s) throws ConfigurationException {
    getComponent();
    applyEditorTo(s);
  }
}
