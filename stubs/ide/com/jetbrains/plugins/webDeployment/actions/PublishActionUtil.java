// Stand-in for the IDE's web deployment plug-in API (uploads over SFTP with sshj): only what the plug-in calls.
package com.jetbrains.plugins.webDeployment.actions;

import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.plugins.webDeployment.ExecutionContext;
import com.jetbrains.plugins.webDeployment.TransferTask;
import java.util.ArrayList;
import java.util.List;

public final class PublishActionUtil {
  /** The files to upload: the given ones, and the files inside given folders. */
  public static TransferTask.ResultWithErrors scanFiles(ExecutionContext context, List<VirtualFile> files) {
    List<VirtualFile> all = new ArrayList<>();
    for (VirtualFile f : files) add(f, all);
    return new TransferTask.ResultWithErrors(all);
  }

  private static void add(VirtualFile f, List<VirtualFile> to) {
    if (!f.isDirectory()) to.add(f);
    else for (VirtualFile c : f.getChildren()) add(c, to);
  }
}
