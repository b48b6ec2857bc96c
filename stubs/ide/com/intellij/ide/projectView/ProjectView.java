// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.projectView;

import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.openapi.project.Project;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The project view of a project: the panes made for it (each pane adds itself when created). */
public class ProjectView {
  private static final Map<Project, ProjectView> VIEWS = new WeakHashMap<>();
  private final List<AbstractProjectViewPane> panes = new ArrayList<>();

  public static synchronized ProjectView getInstance(Project project) { return VIEWS.computeIfAbsent(project, p -> new ProjectView()); }

  public synchronized void addProjectPane(AbstractProjectViewPane pane) { panes.add(pane); }

  public synchronized String[] getPaneIds() { return panes.stream().map(AbstractProjectViewPane::getId).toArray(String[]::new); }

  public synchronized AbstractProjectViewPane getProjectViewPaneById(String id) {
    for (AbstractProjectViewPane p : panes) if (p.getId().equals(id)) return p;
    return null;
  }
}
