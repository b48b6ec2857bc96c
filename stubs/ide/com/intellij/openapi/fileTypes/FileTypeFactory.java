// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileTypes;

/** Registers file types by their default extension. */
public abstract class FileTypeFactory {
  public abstract void createFileTypes(FileTypeConsumer consumer);

  public void register() { createFileTypes(t -> FileTypeManager.getInstance().associateExtension(t, t.getDefaultExtension())); }
}
