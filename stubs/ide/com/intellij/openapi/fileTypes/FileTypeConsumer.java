// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileTypes;

public interface FileTypeConsumer {
  void consume(FileType fileType);
}
