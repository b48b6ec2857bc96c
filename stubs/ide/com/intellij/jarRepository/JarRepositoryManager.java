// Stand-in for the IDE platform API: only what the plug-in calls. Maven Resolver downloads the artifact, with its dependencies
// when the descriptor asks for them, from the given remote repositories (Maven Central when none is given, or the URL of the
// standin.maven.central property) into the local Maven repository (~/.m2/repository, or the maven.repo.local property).
package com.intellij.jarRepository;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.ui.OrderRoot;
import com.intellij.openapi.vfs.LocalFileSystem;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import org.apache.maven.repository.internal.MavenRepositorySystemUtils;
import org.eclipse.aether.DefaultRepositorySystemSession;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.collection.CollectRequest;
import org.eclipse.aether.graph.Dependency;
import org.eclipse.aether.graph.Exclusion;
import org.eclipse.aether.repository.LocalRepository;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.resolution.ArtifactRequest;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.eclipse.aether.resolution.DependencyRequest;
import org.eclipse.aether.supplier.RepositorySystemSupplier;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.idea.maven.aether.ArtifactKind;
import org.jetbrains.jps.model.library.JpsMavenRepositoryLibraryDescriptor;

public final class JarRepositoryManager {
  private static final RepositorySystem SYSTEM = new RepositorySystemSupplier().get();

  /**
   * The project and copyTo arguments are ignored in this stub, so resolved files stay in the local
   * Maven repository; the platform copies them into the copyTo directory when one is given.
   */
  public static Promise<List<OrderRoot>> loadDependenciesAsync(Project project, JpsMavenRepositoryLibraryDescriptor descriptor, Set<ArtifactKind> kinds,
                                                               Collection<RemoteRepositoryDescription> repositories, String copyTo) {
    AsyncPromise<List<OrderRoot>> promise = new AsyncPromise<>();
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      try {
        promise.setResult(load(descriptor, kinds, repositories));
      }
      catch (Exception e) {
        promise.setError(e);
      }
    });
    return promise;
  }

  private static List<OrderRoot> load(JpsMavenRepositoryLibraryDescriptor descriptor, Set<ArtifactKind> kinds,
                                      Collection<RemoteRepositoryDescription> repositories) throws Exception {
    DefaultRepositorySystemSession session = MavenRepositorySystemUtils.newSession();
    session.setSystemProperties(System.getProperties());
    File local = new File(System.getProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository"));
    session.setLocalRepositoryManager(SYSTEM.newLocalRepositoryManager(session, new LocalRepository(local)));
    List<RemoteRepository> remotes = new ArrayList<>();
    for (RemoteRepositoryDescription repository : repositories) {
      remotes.add(new RemoteRepository.Builder(repository.getId(), "default", repository.getUrl()).build());
    }
    if (remotes.isEmpty()) {
      remotes.add(new RemoteRepository.Builder("central", "default", System.getProperty("standin.maven.central", "https://repo.maven.apache.org/maven2/")).build());
    }

    Artifact root = new DefaultArtifact(descriptor.getGroupId(), descriptor.getArtifactId(), "jar", descriptor.getVersion());
    List<Artifact> artifacts = new ArrayList<>();
    if (descriptor.isIncludeTransitiveDependencies()) {
      List<Exclusion> exclusions = new ArrayList<>();
      for (String excluded : descriptor.getExcludedDependencies()) {
        String[] parts = excluded.split(":");
        exclusions.add(new Exclusion(parts[0], parts.length > 1 ? parts[1] : "*", "*", "*"));
      }
      CollectRequest collect = new CollectRequest(new Dependency(root, "runtime", false, exclusions), remotes);
      SYSTEM.resolveDependencies(session, new DependencyRequest(collect, null)).getArtifactResults().forEach(r -> artifacts.add(r.getArtifact()));
    }
    else {
      artifacts.add(SYSTEM.resolveArtifact(session, new ArtifactRequest(root, remotes, null)).getArtifact());
    }

    List<OrderRoot> roots = new ArrayList<>();
    for (ArtifactKind kind : kinds) {
      for (Artifact artifact : artifacts) {
        File file = artifact.getFile();
        // Any kind but SOURCES adds the main jar as a classes root in this stub, while the
        // platform resolves the javadoc jar for the javadoc kind and adds it as a documentation
        // root.
        if (kind == ArtifactKind.SOURCES) {
          Artifact sources = new DefaultArtifact(artifact.getGroupId(), artifact.getArtifactId(), "sources", "jar", artifact.getVersion());
          try {
            file = SYSTEM.resolveArtifact(session, new ArtifactRequest(sources, remotes, null)).getArtifact().getFile();
          }
          catch (ArtifactResolutionException e) {
            continue;
          }
        }
        roots.add(new OrderRoot(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file),
                                kind == ArtifactKind.SOURCES ? OrderRootType.SOURCES : OrderRootType.CLASSES));
      }
    }
    return roots;
  }
}
