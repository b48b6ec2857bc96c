/*
 * Keeps a module's library table in step with a list of Zeppelin interpreter dependencies.
 * resolveLibraries first removes prefixed libraries that are no longer wanted. It then asks a
 * resolver for each remaining new dependency for its class roots, creates one module library per
 * dependency, and optionally reports the ones that produced no roots. Finally it fetches source
 * roots and attaches them to the new libraries by name. Dependencies, root lists and library names
 * are matched by list position, so their order must stay aligned through every step.
 */
package com.intellij.bigdatatools.zeppelin.dependency

import com.intellij.bigdatatools.zeppelin.dependency.impl.Repository
import com.intellij.bigdatatools.zeppelin.dependency.resolver.ZeppelinDependencyResolver
import com.intellij.bigdatatools.zeppelin.models.interpreter.ZepDependency
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModifiableRootModel
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.OrderRootType
import com.intellij.openapi.roots.impl.libraries.LibraryEx
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.roots.libraries.LibraryTable
import com.intellij.openapi.roots.libraries.NewLibraryConfiguration
import com.intellij.openapi.roots.libraries.ui.OrderRoot
import com.intellij.openapi.roots.ui.configuration.libraries.LibraryEditingUtil
import com.intellij.openapi.roots.ui.configuration.libraryEditor.NewLibraryEditor
import org.jetbrains.concurrency.Promise
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Bound to one module; config is used only to build progress and notification text.
 */
class ZeppelinInstanceLibrariesManager(private val module: Module, private val config: RemoteConfig) {
  private val project: Project = module.project

  companion object {
    private val logger: Logger = Logger.getInstance(this::class.java)
  }

  fun resolveLibraries(progressIndicator: ProgressIndicator, deps: List<ZepDependency>, repos: List<Repository>,
                       libPrefix: String, markEmptyAsError: Boolean) {
    progressIndicator.text = "\"${config.nameWithAddress}\" Synchronize dependencies..."
    // Removes duplicates by ZepDependency equality, so no dependency is downloaded twice or turned
    // into two libraries.
    val uniqueDeps = deps.distinct()
    val newDeps = removeObsoleteLibrariesAndGetNewDeps(progressIndicator, uniqueDeps, libPrefix)
    // Returns here when every wanted dependency already has a library; obsolete libraries have
    // already been removed by then.
    if (newDeps.isEmpty()) return

    val (classesRoots, libraryDescriptions) = createLibraryDescriptions(newDeps, repos, progressIndicator, libPrefix)
    if (markEmptyAsError) {
      // Pairs each class root list with its dependency by index and keeps the dependencies with no
      // roots. For example, roots [[a.jar], []] with deps [A, B] give [B]. B still gets a library,
      // only without roots.
      val emptyDeps = classesRoots.zip(newDeps).filter { it.first.isEmpty() }.unzip().second
      showResolveErrors(emptyDeps)
    }

    // The result is null when the module is disposed, and then sources are skipped; otherwise
    // names come back in newDeps order.
    createLibrariesFromDescriptors(libraryDescriptions)?.let { libraryNames ->
      downloadSourcesToLibraries(progressIndicator, newDeps, libraryNames, repos)
    }
  }

  /**
   * Removes libraries with these name prefixes whatever the current dependency list is.
   */
  fun removeDeprecatedLibraries() {
    val oldLibraries = findLibraries()
      .filter { it.name?.let { name -> name.startsWith("(Interpreter)") || name.startsWith("(Built-in)") } ?: false }
    removeLibraries(oldLibraries)
  }

  /**
   * Each library model is committed before the table model; withModuleModel then commits the root
   * model because it changed.
   */
  private fun createLibrariesFromDescriptors(libraryDescriptions: List<NewLibraryConfiguration>): List<String>? = withModuleModel { moduleModel ->
    val moduleLibraryTable = moduleModel.moduleLibraryTable
    val libraryModificationModel = moduleLibraryTable.modifiableModel
    val librariesModels = createLibraryModelsFromDescriptors(libraryModificationModel, libraryDescriptions)
    librariesModels.forEach { it.commit() }
    libraryModificationModel.commit()
    librariesModels.map { it.name }
  }

  private fun downloadSourcesToLibraries(progressIndicator: ProgressIndicator, deps: List<ZepDependency>, depsNames: List<String>,
                                         repos: List<Repository>) {
    // Sources are fetched only after the class libraries exist, so slow or missing sources never
    // hold back class libraries.
    val sourceRoots = downloadRoots(deps, repos, OrderRootType.SOURCES, progressIndicator)
    withModuleModel { moduleModel ->
      val moduleLibraryTable = moduleModel.moduleLibraryTable
      val updatedLibraryModels = addSourceToLibraries(sourceRoots, depsNames, moduleLibraryTable)
      updatedLibraryModels.forEach { it.commit() }
    }
  }

  private fun createLibraryDescriptions(deps: List<ZepDependency>, repos: List<Repository>, progressIndicator: ProgressIndicator,
                                        libPrefix: String): Pair<List<List<OrderRoot>>, List<NewLibraryConfiguration>> {
    val classesRoots = downloadRoots(deps, repos, OrderRootType.CLASSES, progressIndicator)

    // Builds a configuration for every dependency, including those whose roots came back empty.
    val libraryDescriptions = classesRoots.zip(deps).map { (roots, dep) ->
      val resolver = ZeppelinDependencyResolver.gerResolver(dep)
      resolver.createLibraryConfiguration(roots, dep, libPrefix)
    }
    return Pair(classesRoots, libraryDescriptions)
  }

  private fun resolveRootsPromises(roots: List<Promise<List<OrderRoot>>>, deps: List<ZepDependency>, rootType: OrderRootType,
                                   progressIndicator: ProgressIndicator): List<List<OrderRoot>> {
    // Yields, for example, "downloading classes..."; the English locale keeps the lowercasing
    // independent of the user's locale.
    val messageSuffix = "downloading ${rootType.name().toLowerCase(Locale.ENGLISH)}..."
    // Waits on the promises one after another, up to five minutes each, so the total wait can
    // exceed five minutes; the result has one entry per dependency in the same order.
    return roots.zip(deps).map { (rootPromise, dep) ->
      progressIndicator.text2 = "${dep.groupArtifactVersion}: $messageSuffix"
      try {
        // A null result is treated like no roots.
        rootPromise.blockingGet(5, TimeUnit.MINUTES) ?: emptyList()
      }
      catch (t: Throwable) {
        // Any failure, a timeout included, is logged and becomes an empty list, so one bad
        // dependency does not stop the others.
        logger.warn(t)
        emptyList<OrderRoot>()
      }
    }
  }

  private fun createLibraryModelsFromDescriptors(libraryModificationModel: LibraryTable.ModifiableModel,
                                                 libraryDescriptions: List<NewLibraryConfiguration>): List<Library.ModifiableModel> =
    libraryDescriptions.map { configuration ->
      val libraryType = configuration.libraryType
      // The suggested name may differ from the default when that name is taken, which is why
      // callers look libraries up by the returned name.
      val libraryName = LibraryEditingUtil.suggestNewLibraryName(libraryModificationModel, configuration.defaultLibraryName)
      val library = libraryModificationModel.createLibrary(libraryName, libraryType?.kind)
      val editor = NewLibraryEditor(libraryType, configuration.properties)
      configuration.addRoots(editor)
      // applyTo needs the extended model interface, hence the cast; the still uncommitted model is
      // returned for the caller to commit.
      library.modifiableModel.also { model ->
        editor.applyTo(model as LibraryEx.ModifiableModelEx)
      }
    }

  private fun downloadRoots(newDeps: List<ZepDependency>, repos: List<Repository>, rootType: OrderRootType,
                            progressIndicator: ProgressIndicator): List<List<OrderRoot>> {
    // Every promise is created before any is awaited, so downloads can overlap.
    val classesRootPromises = newDeps.map {
      val resolver = ZeppelinDependencyResolver.gerResolver(it)
      resolver.rootsPromise(project, it, repos, rootType)
    }

    return resolveRootsPromises(classesRootPromises, newDeps, rootType, progressIndicator)
  }


  private fun removeObsoleteLibrariesAndGetNewDeps(progressIndicator: ProgressIndicator,
                                                   deps: List<ZepDependency>,
                                                   prefix: String): List<ZepDependency> {
    progressIndicator.text2 = "Remove obsolete dependencies..."
    val allLibraries = findLibraries()
    // Only libraries whose names start with the prefix are managed; all others are left alone.
    val currentLibraries = allLibraries.filter { library ->
      library.name?.startsWith(prefix) ?: false
    }
    val newDepsName = deps.map { it.groupArtifactVersion }
    // With prefix "P:", library "P:g:a:1.0" and deps [g:a:2.0], the clean name g:a:1.0 is not
    // wanted, so the library is removed.
    val obsoleteLibraries = currentLibraries.filter { library ->
      !newDepsName.contains(library.getCleanLibraryName(prefix))
    }
    removeLibraries(obsoleteLibraries)

    // Uses the list from before removal, so it skips dependencies whose library was kept. For
    // example, "P:g:a:1.0" with deps [g:a:1.0, g:b:1.0] returns [g:b:1.0].
    val currentLibraryNames = currentLibraries.map { it.getCleanLibraryName(prefix) }
    return deps.filter { !currentLibraryNames.contains(it.groupArtifactVersion) }
  }

  private fun addSourceToLibraries(sources: List<List<OrderRoot>>, depsNames: List<String>, moduleLibraryTable: LibraryTable): List<Library.ModifiableModel> =
    sources.zip(depsNames).mapNotNull { (source, libraryName) ->
      if (source.isEmpty())
        // Dependencies without sources yield no model, so nothing needless is committed.
        null
      else
        moduleLibraryTable.getLibraryByName(libraryName)?.let { library ->
          val libraryModificationModel = library.modifiableModel
          // Each root is added under its own root type.
          source.forEach { root ->
            libraryModificationModel.addRoot(root.file, root.type)
          }
          libraryModificationModel
        }
    }

  private fun showResolveErrors(deps: Collection<ZepDependency>) {
    // No notification is shown when nothing failed.
    if (deps.isEmpty())
      return

    val title = "\"${config.name} (${config.url})\" interpreter resolve failed<p/>"
    val msgBegin = "The following dependencies couldn't be downloaded:<p/>"
    // Entries are separated with <p/> so that each dependency shows on its own line in the HTML
    // message.
    val msg1 = deps.joinToString("<p/>") { it.groupArtifactVersion }
    val notification = Notification("Zeppelin", title, msgBegin + msg1, NotificationType.INFORMATION)
    Notifications.Bus.notify(notification, project)
  }

  /**
   * Returns an empty list when the module is disposed; the read-only use leaves the model
   * unchanged, so it is disposed.
   */
  private fun findLibraries(): List<Library> = withModuleModel { rootModel ->
    rootModel.moduleLibraryTable.libraries.toList()
  } ?: emptyList()

  private fun removeLibraries(libraries: List<Library>) = withModuleModel { rootModel ->
    val modifiableModel = rootModel.moduleLibraryTable.modifiableModel
    val librariesNames = libraries.map { it.name }
    // Matches by name, not identity, because the given libraries were read through a separate
    // model.
    val rightLibraries = modifiableModel.libraries.filter { librariesNames.contains(it.name) }
    rightLibraries.forEach { modifiableModel.removeLibrary(it) }
    // An unused table model is disposed rather than committed.
    if (rightLibraries.isEmpty())
      modifiableModel.dispose()
    else
      modifiableModel.commit()
  }

  // Runs body on the module's modifiable root model, then commits it in a write action if changed, otherwise disposes it.
  private fun <T> withModuleModel(body: (ModifiableRootModel) -> T): T? = invokeAndWaitIfNeeded {
    // A disposed module yields null, which callers treat as no libraries or as skipping the step.
    if (module.isDisposed) return@invokeAndWaitIfNeeded null
    val moduleModel = ModuleRootManager.getInstance(module).modifiableModel

    try {
      return@invokeAndWaitIfNeeded body.invoke(moduleModel)
    }
    finally {
      // The commit runs in a write action, and only when body changed the model; in every other
      // case the model is disposed, even when body throws.
      if (!moduleModel.isDisposed && moduleModel.isChanged)
        runWriteAction { moduleModel.commit() }
      else
        moduleModel.dispose()
    }
  }

  /**
   * Strips the prefix if present, or returns "" for an unnamed library, which matches no
   * dependency's coordinates.
   */
  private fun Library.getCleanLibraryName(prefix: String) = name?.removePrefix(prefix) ?: ""
}
