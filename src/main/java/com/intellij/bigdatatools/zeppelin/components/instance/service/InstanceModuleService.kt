/*
 * Keeps one IDE module per Zeppelin connection config and keeps its dependencies in step with that
 * connection. On construction it registers a connection listener and, once the project is
 * initialized, finds or creates the module and builds a dependency synchronizer for it. Connection
 * events, and module setup itself when already connected, refresh built-in runtime dependencies
 * and interpreter dependencies through that synchronizer. Dispose unregisters the listener and
 * deletes the module only when its config is no longer enabled.
 */
package com.intellij.bigdatatools.zeppelin.components.instance.service

import com.intellij.bigdatatools.zeppelin.components.ZeppelinInstanceCachedConnection
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.dependency.ZeppelinModuleDependenciesSynchronizer
import com.intellij.bigdatatools.zeppelin.models.interpreter.InterpreterSettings
import com.intellij.bigdatatools.zeppelin.settings.ZeppelinConnectionConfigs
import com.intellij.openapi.Disposable
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.StartupManager

class InstanceModuleService(private val project: Project,
                            private val cachedConnection: ZeppelinInstanceCachedConnection) : Disposable {
    private val config = cachedConnection.config
    var module: Module? = null

    /**
     * Stays null until postModuleInit runs, so any refresh before then is skipped by the safe
     * calls; the accessors below are synchronized on the service.
     */
    private var _dependencySynchronizer: ZeppelinModuleDependenciesSynchronizer? = null
    private var dependencySynchronizer: ZeppelinModuleDependenciesSynchronizer?
        @Synchronized get() = _dependencySynchronizer
        @Synchronized set(value) {
            _dependencySynchronizer = value
        }

    private val connectionListener = object : ZeppelinConnectionListener {
        override fun onConnected() {
            // If this fires before postModuleInit, the refresh is a no-op, and postModuleInit then
            // runs it itself because the connection is already up.
            StartupManager.getInstance(project).runWhenProjectIsInitialized {
                launchRefreshSystemDeps()
            }
        }

        // The passed settings are not read; the refresh pulls cached settings, dependencies and
        // repositories from the connection.
        override fun updateInterpreterSettings(interpreterSettings: List<InterpreterSettings>) {
            StartupManager.getInstance(project).runWhenProjectIsInitialized {
                launchRefreshInterpretersDeps()
            }
        }
    }

    init {
        cachedConnection.addListener(connectionListener)

        // Runs after the listener is added, so events from here on reach this instance.
        launchInitModule()
    }

    override fun dispose() {
        cachedConnection.removeListener(connectionListener)
        // The module stays while its connection is enabled: the instance that replaces this one
        // after a connection change reuses it. Removal is queued by deleteModule and runs later.
        if (ZeppelinConnectionConfigs.getEnabledConfigs(project).none { it.id == config.id })
            module?.let { ZeppelinModuleUtils.deleteModule(it) }
    }

    private fun launchInitModule() {
        StartupManager.getInstance(project).runWhenProjectIsInitialized {
            // The lookup is by the name derived from the config id, so a module left by an earlier
            // instance for the same config is reused rather than duplicated.
            val module = ZeppelinModuleUtils.getModule(project, config.id) ?: ZeppelinModuleUtils.createModule(project, config.id)
            postModuleInit(module)
        }
    }

    private fun postModuleInit(createdModule: Module) {
        module = createdModule

        dependencySynchronizer = ZeppelinModuleDependenciesSynchronizer(createdModule, config)

        // Not connected yet: onConnected will trigger the system refresh later.
        if (!cachedConnection.isConnected)
            return

        launchRefreshSystemDeps()
        launchRefreshInterpretersDeps()
    }

    private fun launchRefreshSystemDeps() {
        // No runtime config known yet means nothing to sync.
        val runtimeConfig = cachedConnection.api.runtimeConfig ?: return

        dependencySynchronizer?.refreshBuiltInZeppelinDependencies(runtimeConfig)
    }

    private fun launchRefreshInterpretersDeps() {
        val interpreterSettings = cachedConnection.myCachedInterpreterSettings
        if (interpreterSettings.isEmpty()) {
            return
        }

        val deps = cachedConnection.interpreterDependencies
        val repos = cachedConnection.getAllRepositories()

        dependencySynchronizer?.refreshInterpreterDependencies(deps, repos)
    }
}
