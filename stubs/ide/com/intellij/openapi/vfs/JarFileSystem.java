// Stand-in for the IDE platform API: only what the plug-in calls; a jar stands for its own root.
package com.intellij.openapi.vfs;

public final class JarFileSystem {
  private static final JarFileSystem INSTANCE = new JarFileSystem();

  public static JarFileSystem getInstance() { return INSTANCE; }

  public VirtualFile getJarRootForLocalFile(VirtualFile file) { return file; }
}
