/*
 * Resolves a dependency that is not from a repository by treating its groupArtifactVersion string
 * as a path to a local jar. rootsPromise checks the file on a pooled thread and completes the
 * returned promise with either a single jar root or an error message. createLibraryConfiguration
 * then wraps those roots in a plain library named by the prefix plus that path.
 */
package com.intellij.bigdatatools.zeppelin.dependency.resolver

import com.intellij.bigdatatools.zeppelin.dependency.impl.Repository
import com.intellij.bigdatatools.zeppelin.models.interpreter.ZepDependency
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.OrderRootType
import com.intellij.openapi.roots.libraries.NewLibraryConfiguration
import com.intellij.openapi.roots.libraries.ui.OrderRoot
import com.intellij.openapi.roots.ui.configuration.libraryEditor.LibraryEditor
import com.intellij.openapi.vfs.JarFileSystem
import com.intellij.openapi.vfs.LocalFileSystem
import com.jetbrains.bigdatatools.util.executeOnPooledThread
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import java.io.File

class ZeppelinLocalFileDependencyResolver : ZeppelinDependencyResolver {
  override fun accept(dep: ZepDependency): Boolean {
    return !dep.ifFromRepo()
  }

  override fun rootsPromise(project: Project,
                            dep: ZepDependency,
                            repos: List<Repository>,
                            rootType: OrderRootType): Promise<List<OrderRoot>> {
    val promise = AsyncPromise<List<OrderRoot>>()
    // File checks and the VFS refresh touch the disk, so they run off the calling thread while the
    // caller gets the still-pending promise at once.
    executeOnPooledThread  {
      val file = File(dep.groupArtifactVersion)
      if (!file.exists()) {
        promise.setError("Cannot find ${file.absolutePath} on local machine")
        return@executeOnPooledThread
      }
      // A directory cannot become a jar root, so it is rejected like a missing file.
      if (file.isDirectory) {
        promise.setError("Cannot resolve directory ${file.absolutePath} on local machine")
        return@executeOnPooledThread
      }

      // The local virtual file is converted to the root inside the archive; either step can yield
      // null, and that case is reported as an error just below.
      val vf = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file)?.let {
        JarFileSystem.getInstance().getJarRootForLocalFile(it)
      }

      vf ?: run {
        promise.setError("Cannot create a virtual file from IO ${file.absolutePath} file")
        return@executeOnPooledThread
      }

      // rootType is used as given, so the same jar root can be requested as classes or as sources.
      val root = OrderRoot(vf, rootType)
      promise.setResult(listOf(root))
    }
    return promise
  }

  override fun createLibraryConfiguration(roots: List<OrderRoot>,
                                          dep: ZepDependency,
                                          libraryNamePrefix: String): NewLibraryConfiguration {
    // No library type or properties are passed, so this is an ordinary library; the name is the
    // prefix followed by the full path, e.g. prefix "zep-" and /opt/a.jar give "zep-/opt/a.jar".
    return object: NewLibraryConfiguration("${libraryNamePrefix}${dep.groupArtifactVersion}") {
      override fun addRoots(editor: LibraryEditor) {
        editor.addRoots(roots);
      }
    }
  }
}
