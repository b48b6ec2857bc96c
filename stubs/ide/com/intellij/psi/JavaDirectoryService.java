// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

/** A directory's package: its path below the nearest source folder (src, or java/kotlin/scala under src/main or src/test). */
public class JavaDirectoryService {
  private static final JavaDirectoryService INSTANCE = new JavaDirectoryService();

  public static JavaDirectoryService getInstance() { return INSTANCE; }

  public PsiPackage getPackageInSources(PsiDirectory directory) {
    StringBuilder name = new StringBuilder();
    for (VirtualFile f = directory.getVirtualFile(); f != null; f = f.getParent()) {
      VirtualFile parent = f.getParent();
      boolean root = f.getName().equals("src") ||
        parent != null && parent.getParent() != null && parent.getParent().getName().equals("src") && f.getName().matches("java|kotlin|scala");
      if (root) {
        String qualified = name.toString();
        return () -> qualified;
      }
      name.insert(0, name.length() == 0 ? f.getName() : f.getName() + ".");
    }
    return null;
  }
}
