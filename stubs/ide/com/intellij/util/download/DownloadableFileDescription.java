// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.download;

public interface DownloadableFileDescription {
  String getDownloadUrl();
  String getDefaultFileName();
}
