/*
 * Resolves repository dependencies through the platform's Maven support. The dependency's group,
 * id, version, transitive flag and exclusions become a Maven library descriptor. rootsPromise
 * passes that descriptor and the given repositories to JarRepositoryManager for an asynchronous
 * download, and createLibraryConfiguration builds a repository-typed library from an identical
 * descriptor, so the library keeps its Maven coordinates as properties.
 */
package com.intellij.bigdatatools.zeppelin.dependency.resolver

import com.intellij.bigdatatools.zeppelin.dependency.impl.Repository
import com.intellij.bigdatatools.zeppelin.models.interpreter.ZepDependency
import com.intellij.jarRepository.JarRepositoryManager
import com.intellij.jarRepository.RemoteRepositoryDescription
import com.intellij.jarRepository.RepositoryLibraryType
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.OrderRootType
import com.intellij.openapi.roots.libraries.NewLibraryConfiguration
import com.intellij.openapi.roots.libraries.ui.OrderRoot
import com.intellij.openapi.roots.ui.configuration.libraryEditor.LibraryEditor
import org.jetbrains.concurrency.Promise
import org.jetbrains.idea.maven.aether.ArtifactKind
import org.jetbrains.idea.maven.utils.library.RepositoryLibraryDescription
import org.jetbrains.idea.maven.utils.library.RepositoryLibraryProperties
import org.jetbrains.jps.model.library.JpsMavenRepositoryLibraryDescriptor

class ZeppelinPlatformMavenDependencyResolver : ZeppelinDependencyResolver {
  override fun accept(dep: ZepDependency): Boolean {
    return dep.ifFromRepo()
  }

  override fun rootsPromise(project: Project,
                            dep: ZepDependency,
                            repos: List<Repository>,
                            rootType: OrderRootType): Promise<List<OrderRoot>> {
    val libDescription = createMavenRepoLibraryDescriptor(dep)
    // Only SOURCES and CLASSES map to artifact kinds; any other root type, such as documentation,
    // gives an empty kind set.
    val kinds = when (rootType) {
      OrderRootType.SOURCES -> setOf(ArtifactKind.SOURCES)
      OrderRootType.CLASSES -> setOf(ArtifactKind.ARTIFACT)
      else -> emptySet()
    }

   // Each Repository's id is used as both the id and the display name of the remote repository
   // description.
   val repositories = repos.map { RemoteRepositoryDescription(it.id, it.id, it.url) }
    return JarRepositoryManager.loadDependenciesAsync(project, libDescription, kinds, repositories, null)
  }

  override fun createLibraryConfiguration(roots: List<OrderRoot>,
                                          dep: ZepDependency,
                                          libraryNamePrefix: String): NewLibraryConfiguration {
    val libDescription = createMavenRepoLibraryDescriptor(dep)
    val description = RepositoryLibraryProperties(libDescription)
    // The display name comes from the repository library description found for these properties,
    // formatted with the dependency's version.
    val mavenLibraryDescription = RepositoryLibraryDescription.findDescription(description)
    val libraryName = mavenLibraryDescription.getDisplayName(description.version)

    // Unlike the local resolver, this passes RepositoryLibraryType and the properties, so the
    // coordinates are stored with the library; the name is the prefix followed by the display
    // name.
    return object : NewLibraryConfiguration("${libraryNamePrefix}${libraryName}", RepositoryLibraryType.getInstance(), description) {
      override fun addRoots(editor: LibraryEditor) {
        editor.addRoots(roots);
      }
    }
  }

  /**
   * Both public methods rebuild the descriptor from the same fields, so the downloaded roots and
   * the library configuration refer to the same coordinates.
   */
  private fun createMavenRepoLibraryDescriptor(dep: ZepDependency): JpsMavenRepositoryLibraryDescriptor {
    return JpsMavenRepositoryLibraryDescriptor(dep.group, dep.id, dep.version, dep.transitive, dep.exclusions)
  }
}
