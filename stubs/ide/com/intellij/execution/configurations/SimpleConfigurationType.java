// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.util.NotNullLazyValue;
import javax.swing.Icon;

/** A configuration type that is its own (single) factory. */
public abstract class SimpleConfigurationType extends ConfigurationFactory implements ConfigurationType {
  private final String id;
  private final String name;
  private final String description;
  private final NotNullLazyValue<Icon> icon;

  protected SimpleConfigurationType(String id, String name, String description, NotNullLazyValue<Icon> icon) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.icon = icon;
  }

  public String getId() { return id; }

  public String getName() { return name; }

  public String getDisplayName() { return name; }

  public String getConfigurationTypeDescription() { return description; }

  public Icon getIcon() { return icon.getValue(); }

  public ConfigurationType getType() { return this; }
}
