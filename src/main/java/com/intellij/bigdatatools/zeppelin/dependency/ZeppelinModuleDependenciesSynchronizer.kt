/*
 * Downloads and registers libraries for one module's Zeppelin connection in background tasks.
 * Built-in dependencies come from the runtime config, and interpreter dependencies are supplied by
 * the caller. Each kind has its own atomic flag, so a request made while the same kind is already
 * running is dropped, not queued. Both kinds go through one shared library manager, and a distinct
 * name prefix keeps their libraries apart.
 */
package com.intellij.bigdatatools.zeppelin.dependency

import com.intellij.bigdatatools.zeppelin.dependency.impl.DefaultZeppelinDependencies
import com.intellij.bigdatatools.zeppelin.dependency.impl.Repository
import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinRuntimeConfig
import com.intellij.bigdatatools.zeppelin.models.interpreter.ZepDependency
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.bigdatatools.zeppelin.settings.ZeppelinDependenciesConfig
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.util.launchBackgroundTask
import java.util.concurrent.atomic.AtomicBoolean

class ZeppelinModuleDependenciesSynchronizer(private val module: Module, private val config: RemoteConfig) {
  private val project: Project = module.project
  private var systemDepsDownloadIsStarted = AtomicBoolean(false)
  private var interpreterDepsDownloadIsStarted = AtomicBoolean(false)
  private val libraryManager = ZeppelinInstanceLibrariesManager(module, config)

  fun refreshBuiltInZeppelinDependencies(runtimeConfig: ZeppelinRuntimeConfig) {
    // compareAndSet checks and claims the flag in one step, so two concurrent calls cannot both
    // launch a download.
    if (!systemDepsDownloadIsStarted.compareAndSet(false, true)) return
    launchBackgroundTask(project, "Download built-in dependencies of ${config.nameWithAddress} ") {
      val depsConfig = ZeppelinDependenciesConfig.getConfig(config, runtimeConfig)
      val systemDepsLibrary = DefaultZeppelinDependencies.getDependenciesForConfig(depsConfig)
      // Deprecated libraries are removed before the current built-in set is resolved.
      libraryManager.removeDeprecatedLibraries()
      libraryManager.resolveLibraries(it, systemDepsLibrary, emptyList(), builtInPrefix, false)
      // Clearing the flag at the end of the task lets a later call start a new download.
      systemDepsDownloadIsStarted.set(false)
    }
  }

  fun refreshInterpreterDependencies(deps: List<ZepDependency>, repos: List<Repository>) {
    if (!interpreterDepsDownloadIsStarted.compareAndSet(false, true)) return
    launchBackgroundTask(project, "Download interpreter dependencies of ${config.nameWithAddress} ") {
      // Unlike the built-in path, this passes the caller's repositories and true for the last
      // argument.
      libraryManager.resolveLibraries(it, deps, repos, interpreterPrefix, true)
      interpreterDepsDownloadIsStarted.set(false)
    }
  }

  companion object {
    /**
     * These prefixes are passed to resolveLibraries and mark each library's source as built-in or
     * interpreter.
     */
    private const val builtInPrefix = "(Sync) Zeppelin: "
    private const val interpreterPrefix = "(Sync) Interpreter: "
  }
}
