// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public abstract class ConfigurableBase<UI extends ConfigurableUi<S>, S> implements SearchableConfigurable {
  private final String id;
  private final String displayName;
  private final String helpTopic;
  private UI ui;

  protected ConfigurableBase(String id, String displayName, String helpTopic) { this.id = id; this.displayName = displayName; this.helpTopic = helpTopic; }

  protected abstract S getSettings();

  protected abstract UI createUi();

  public final String getId() { return id; }
  public String getDisplayName() { return displayName; }
  public final String getHelpTopic() { return helpTopic; }

  public JComponent createComponent() {
    if (ui == null) ui = createUi();
    return ui.getComponent();
  }

  public void reset() { if (ui != null) ui.reset(getSettings()); }
  public boolean isModified() { return ui != null && ui.isModified(getSettings()); }
  public void apply() throws ConfigurationException { if (ui != null) ui.apply(getSettings()); }

  public void disposeUIResources() {
    if (ui != null) ui.disposeUIResources();
    ui = null;
  }
}
