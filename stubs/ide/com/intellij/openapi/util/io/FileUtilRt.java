// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util.io;

public class FileUtilRt {
  /** The part of the file name after its last dot, or "" when there is none. */
  public static String getExtension(String fileName) {
    int i = fileName.lastIndexOf('.');
    return i < 0 ? "" : fileName.substring(i + 1);
  }
}
