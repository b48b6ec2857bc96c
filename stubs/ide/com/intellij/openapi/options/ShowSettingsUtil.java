// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.options;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

/** Opens the host's Settings dialog (the launcher implements it). */
public abstract class ShowSettingsUtil {
  public static ShowSettingsUtil getInstance() { return ApplicationManager.getApplication().getService(ShowSettingsUtil.class); }

  public abstract void showSettingsDialog(Project project, String nameToSelect);

  public abstract <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass);

  /** Opens the dialog at the configurable of that class, after handing it to the consumer. */
  public abstract <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass, java.util.function.Consumer<? super T> additionalConfiguration);

  public abstract boolean editConfigurable(Project project, Configurable configurable);

  public abstract boolean editConfigurable(Project project, Configurable configurable, Runnable advancedInitialization);
}
