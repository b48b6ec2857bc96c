// Stand-in for the IDE platform API: only what the plug-in calls. The stand-in host has no Maven resolver: an artifact is
// found in the local Maven repository (~/.m2/repository, or the maven.repo.local property) or not at all, without its
// dependencies.
package com.intellij.jarRepository;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.ui.OrderRoot;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.idea.maven.aether.ArtifactKind;
import org.jetbrains.jps.model.library.JpsMavenRepositoryLibraryDescriptor;

public final class JarRepositoryManager {
  public static Promise<List<OrderRoot>> loadDependenciesAsync(Project project, JpsMavenRepositoryLibraryDescriptor descriptor, Set<ArtifactKind> kinds,
                                                               Collection<RemoteRepositoryDescription> repositories, String copyTo) {
    AsyncPromise<List<OrderRoot>> promise = new AsyncPromise<>();
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      File repo = new File(System.getProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository"));
      File dir = new File(repo, descriptor.getGroupId().replace('.', '/') + "/" + descriptor.getArtifactId() + "/" + descriptor.getVersion());
      List<OrderRoot> roots = new ArrayList<>();
      for (ArtifactKind kind : kinds) {
        VirtualFile jar = LocalFileSystem.getInstance().findFileByIoFile(
          new File(dir, descriptor.getArtifactId() + "-" + descriptor.getVersion() + kind.getClassifierSuffix() + ".jar"));
        if (jar != null) roots.add(new OrderRoot(jar, kind == ArtifactKind.SOURCES ? OrderRootType.SOURCES : OrderRootType.CLASSES));
      }
      promise.setResult(roots);
    });
    return promise;
  }
}
