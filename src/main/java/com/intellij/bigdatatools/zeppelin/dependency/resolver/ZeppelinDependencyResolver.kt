/*
 * Turns a Zeppelin interpreter dependency into library roots and a library configuration, with one
 * implementation per kind of dependency. gerResolver chooses the implementation, and the roots
 * that rootsPromise delivers are the input that createLibraryConfiguration takes for the same
 * dependency.
 */
package com.intellij.bigdatatools.zeppelin.dependency.resolver

import com.intellij.bigdatatools.zeppelin.dependency.impl.Repository
import com.intellij.bigdatatools.zeppelin.models.interpreter.ZepDependency
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.OrderRootType
import com.intellij.openapi.roots.libraries.NewLibraryConfiguration
import com.intellij.openapi.roots.libraries.ui.OrderRoot
import org.jetbrains.concurrency.Promise

interface ZeppelinDependencyResolver {
  fun accept(dep: ZepDependency): Boolean

  fun rootsPromise(project: Project,
                   dep: ZepDependency,
                   repos: List<Repository>,
                   rootType: OrderRootType): Promise<List<OrderRoot>>

  fun createLibraryConfiguration(roots: List<OrderRoot>,
                                 dep: ZepDependency,
                                 libraryNamePrefix: String): NewLibraryConfiguration

  companion object {
    private val impls = setOf(ZeppelinPlatformMavenDependencyResolver(), ZeppelinLocalFileDependencyResolver())
    fun gerResolver(dep: ZepDependency): ZeppelinDependencyResolver {
      // The two resolvers accept opposite results of ifFromRepo, so one of them matches each
      // dependency; first would throw NoSuchElementException if neither did.
      return impls.first { it.accept(dep) }
    }
  }
}
