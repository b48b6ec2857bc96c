// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil extends FileUtilRt {
  /** Replaces the characters not allowed in file names by '_'. */
  public static String sanitizeFileName(String name) { return name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_"); }

  public static void writeToFile(File file, String text) throws IOException {
    if (file.getParentFile() != null) file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  public static File createTempDirectory(String prefix, String suffix, boolean deleteOnExit) throws IOException {
    File dir = Files.createTempDirectory(prefix + suffix).toFile();
    if (deleteOnExit) dir.deleteOnExit();
    return dir;
  }

  public static String loadFile(File file) throws IOException { return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8); }

  public static String toSystemIndependentName(String path) { return path.replace('\\', '/'); }

  /** Resolves "." and ".." and drops empty segments (".." above the start is dropped); a leading '/' stays, a trailing one goes. */
  public static String toCanonicalPath(String path) {
    if (path == null) return null;
    String p = toSystemIndependentName(path);
    java.util.ArrayDeque<String> parts = new java.util.ArrayDeque<>();
    for (String s : p.split("/")) {
      if (s.isEmpty() || s.equals(".")) continue;
      if (s.equals("..")) parts.pollLast(); else parts.addLast(s);
    }
    return (p.startsWith("/") ? "/" : "") + String.join("/", parts);
  }
}
