// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import org.jdom.Element;

/** A run configuration with a name; its subclasses store their own fields in writeExternal. */
public abstract class LocatableConfigurationBase<T> implements RunConfiguration {
  private final Project project;
  private final ConfigurationFactory factory;
  private String name;

  protected LocatableConfigurationBase(Project project, ConfigurationFactory factory, String name) {
    this.project = project;
    this.factory = factory;
    this.name = name;
  }

  public Project getProject() { return project; }

  public ConfigurationFactory getFactory() { return factory; }

  public String getName() { return name; }

  public void setName(String name) { this.name = name; }

  public void readExternal(Element element) { }

  public void writeExternal(Element element) { }
}
