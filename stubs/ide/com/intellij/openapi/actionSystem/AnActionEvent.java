// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import java.awt.event.InputEvent;

public class AnActionEvent {
  private final InputEvent inputEvent;
  private final DataContext dataContext;
  private final Presentation presentation;
  private final int modifiers;

  /**
   * The place and actionManager arguments are not stored, so unlike the platform's event this one
   * cannot report its place.
   */
  public AnActionEvent(InputEvent inputEvent, DataContext dataContext, String place, Presentation presentation, ActionManager actionManager, int modifiers) {
    this.inputEvent = inputEvent;
    this.dataContext = dataContext;
    this.presentation = presentation;
    this.modifiers = modifiers;
  }

  public static AnActionEvent createFromDataContext(String place, Presentation presentation, DataContext dataContext) {
    return new AnActionEvent(null, dataContext, place, presentation == null ? new Presentation() : presentation, ActionManager.getInstance(), 0);
  }

  public Project getProject() { return getData(CommonDataKeys.PROJECT); }

  public <T> T getData(DataKey<T> key) { return key.getData(dataContext); }

  public <T> T getRequiredData(DataKey<T> key) {
    T t = getData(key);
    // Always throws here, whereas the platform checks with a Java assert, so without assertions
    // enabled it returns null instead.
    if (t == null) throw new AssertionError(key.getName() + " is missing");
    return t;
  }

  public DataContext getDataContext() { return dataContext; }

  public Presentation getPresentation() { return presentation; }

  public InputEvent getInputEvent() { return inputEvent; }

  public int getModifiers() { return modifiers; }
}
