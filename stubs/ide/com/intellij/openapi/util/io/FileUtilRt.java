// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util.io;

public class FileUtilRt {
  /** The part of the file name after its last dot, or "" when there is none. */
  public static String getExtension(String fileName) {
    int i = fileName.lastIndexOf('.');
    return i < 0 ? "" : fileName.substring(i + 1);
  }

  public static java.io.File createTempFile(String prefix, String suffix, boolean deleteOnExit) throws java.io.IOException {
    java.io.File file = java.io.File.createTempFile(prefix.length() < 3 ? prefix + "___" : prefix, suffix);
    if (deleteOnExit) file.deleteOnExit();
    return file;
  }
}
