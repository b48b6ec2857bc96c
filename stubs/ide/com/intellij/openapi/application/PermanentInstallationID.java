// Stand-in for the IDE platform API: only what the plug-in calls; the id is kept in the application's PropertiesComponent.
package com.intellij.openapi.application;

import com.intellij.ide.util.PropertiesComponent;
import java.util.UUID;

public final class PermanentInstallationID {
  private static final String KEY = "permanent.installation.id";

  public static synchronized String get() {
    String id = PropertiesComponent.getInstance().getValue(KEY);
    if (id == null) {
      id = UUID.randomUUID().toString();
      PropertiesComponent.getInstance().setValue(KEY, id);
    }
    return id;
  }
}
