// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.VirtualFile;
import java.awt.BorderLayout;
import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;

/** Project Structure, read-only: the project's modules with their libraries and the libraries' class roots; no artifacts. */
public class ProjectStructureConfigurable implements Configurable {
  private final Project project;

  private ProjectStructureConfigurable(Project project) { this.project = project; }

  public static ProjectStructureConfigurable getInstance(Project project) { return new ProjectStructureConfigurable(project); }

  public String getDisplayName() { return "Project Structure"; }

  public JComponent createComponent() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Modules");
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      DefaultMutableTreeNode m = new DefaultMutableTreeNode(module.getName());
      ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
      for (Library library : model.getModuleLibraryTable().getLibraries()) {
        DefaultMutableTreeNode l = new DefaultMutableTreeNode(library.getName());
        for (VirtualFile f : library.getFiles(OrderRootType.CLASSES)) l.add(new DefaultMutableTreeNode(f.getPath()));
        m.add(l);
      }
      model.dispose();
      root.add(m);
    }
    JTree tree = new JTree(root);
    for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
    JPanel panel = new JPanel(new BorderLayout());
    panel.setPreferredSize(new java.awt.Dimension(700, 500));
    panel.add(new JLabel("Artifacts: none (the stand-in host has no build artifacts)"), BorderLayout.NORTH);
    panel.add(new JScrollPane(tree), BorderLayout.CENTER);
    return panel;
  }

  /**
   * Never modified and apply does nothing, since this view cannot edit, unlike the platform's
   * editable Project Structure.
   */
  public boolean isModified() { return false; }

  public void apply() { }

  public Object createArtifactPlace(Object artifact) { return "artifacts"; }

  public Object createModulePlace(Object module) { return "modules"; }

  /**
   * Ignores the place, so navigating opens nothing; the create*Place methods above give plain
   * strings rather than platform Place objects.
   */
  public void navigateTo(Object place, boolean requestFocus) { }
}
