package com.jetbrains.bigdatatools.settings;

import com.intellij.openapi.project.Project;
import com.jetbrains.bigdatatools.settings.connections.ConnectionData;

import java.util.Collection;

/**
 * Hears connections added, removed and modified (with the changed keys). Listeners are told apart by their id.
 */
public interface ConnectionSettingsListener {
  default String getId() { return getClass().getName(); }

  default void onConnectionAdded(Project project, ConnectionData newConnectionData) { }

  default void onConnectionRemoved(Project project, ConnectionData removedConnectionData) { }

  default void onConnectionModified(Project project, String modifiedConnectionId, Collection<ModificationKey> modified) { }
}
