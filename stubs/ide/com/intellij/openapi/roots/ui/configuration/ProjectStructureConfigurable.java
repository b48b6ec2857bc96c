// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import javax.swing.JComponent;
import javax.swing.JLabel;

/** Project Structure: the stand-in host has no project model, so its one page says there are no artifacts. */
public class ProjectStructureConfigurable implements Configurable {
  private ProjectStructureConfigurable() { }

  public static ProjectStructureConfigurable getInstance(Project project) { return new ProjectStructureConfigurable(); }

  public String getDisplayName() { return "Project Structure"; }

  public JComponent createComponent() { return new JLabel("Artifacts: none (the stand-in host has no project model)"); }

  public boolean isModified() { return false; }

  public void apply() { }

  public Object createArtifactPlace(Object artifact) { return "artifacts"; }

  public Object createModulePlace(Object module) { return "modules"; }

  public void navigateTo(Object place, boolean requestFocus) { }
}
