/*
 * Keeps one shared Zeppelin instance for local notebook files plus a list of remote instances, one
 * per enabled connection config, and routes file open, close and container lookups to whichever
 * instance owns a file. The remote list is filled on a pooled thread at construction and later
 * reconciled against current settings on one dedicated thread under the manager's lock, after
 * which the shared instance is refreshed. The list is replaced as a whole, never mutated, so
 * readers get a consistent snapshot without locking. projectOpened registers listeners;
 * projectClosed removes them and tears down the remote instances, the shared instance and the
 * dedicated thread.
 */
package com.intellij.bigdatatools.zeppelin.components.instance

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.components.containers.ZeppelinNoteContainer
import com.intellij.bigdatatools.zeppelin.dependency.impl.ZeppelinModulesUpdateListener
import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileUtil
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.bigdatatools.zeppelin.settings.ZeppelinConnectionConfigs
import com.intellij.bigdatatools.zeppelin.utils.ZeppelinLogger
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class ZeppelinInstanceManager(val project: Project) {
  private val logger = Logger.getInstance(ZeppelinInstanceManager::class.java)

  private var sharedInstance: SharedZeppelinInstance = SharedZeppelinInstance(project)

  /**
   * Volatile so each newly assigned list is seen by lock-free readers on other threads; all
   * assignments happen inside synchronized(this).
   */
  @Volatile
  private var remoteInstancesSafe: List<RemoteZeppelinInstance> = listOf()

  init {
    // Until this background load finishes, remote files resolve to no instance.
    ApplicationManager.getApplication().executeOnPooledThread {
      initRemoteInstances()
    }
  }

  fun projectOpened() {
    initSettingsChangeListener()
    ZeppelinModulesUpdateListener.init(project)
  }

  fun projectClosed() {
    destroyConnectionListener()
    remoteInstancesSafe.forEach { it.projectClosed() }
    sharedInstance.destroy()
    counterContext.close()
  }

  private fun getInstanceByConfig(config: RemoteConfig): RemoteZeppelinInstance? = remoteInstancesSafe.find { it.config == config }

  /**
   * First remote instance in list order, or null when there are none.
   */
  fun getDefaultSettings(): RemoteConfig? = remoteInstancesSafe.firstOrNull()?.config

  fun launchGlobalUpdate() {
    // Detached, so the caller returns at once; the remote part of the update then blocks its
    // coroutine on the dedicated thread.
    GlobalScope.launch {
      fullUpdateInstances()
    }
  }

  private fun fullUpdateInstances() {
    updateRemoteInstances()
    updateSharedInstance()
  }

  fun fileOpened(file: NotebookVirtualFile) = getInstanceForFile(file)?.addFileIfNeed(file)

  fun fileClosed(file: VirtualFile): Unit? {
    val instance = getInstanceForFile(file)
    return instance?.removeFile(file)
  }

  fun getContainerByOriginVirtualFile(virtualFile: VirtualFile): ZeppelinNoteContainer? {
    val instance = getInstanceForFile(virtualFile)
    return instance?.findContainer(virtualFile)
  }

  private fun getInstanceForFile(file: VirtualFile): ZeppelinInstance? {
    // Remote files go to the first instance that claims them, which may be none; every other file
    // goes to the shared instance.
    if (ZeppelinFileUtil.isRemote(file)) return remoteInstancesSafe.find { it.isResponsible(file) }
    else {
      return sharedInstance
    }
  }

  private fun initRemoteInstances() {
    // In unit test mode no remote instances are created.
    if (ApplicationManager.getApplication().isUnitTestMode) return
    val configs = getEnabledConfigs()
    // Locked so it cannot interleave with updateRemoteInstances; addNewInstances skips configs
    // that already have an instance, so either order avoids duplicates.
    synchronized(this) { addNewInstances(configs) }
  }

  // Single thread used to serialize updates of the remote instances list
  private val counterContext: ExecutorCoroutineDispatcher = newSingleThreadContext("ZeppelinInstanceContext")

  private fun updateSharedInstance() {
    try {
      sharedInstance.refresh()
    }
    catch (e: Exception) {
      val msg = "Cannot reload shared instance"
      logger.error(msg, e)
      ZeppelinLogger.printError(msg, e)
    }
  }

  private fun updateRemoteInstances(): List<RemoteZeppelinInstance> {
    // Runs on the dedicated thread and under the lock while the caller blocks; the result is the
    // list of newly added instances.
    return runInSingleContextSync { synchronized(this) {
      val oldConfigs = remoteInstancesSafe.map { it.config }.toSet()
      val newConfigs = getEnabledConfigs().toSet()
      // Example: old {A, B}, new {B, C} gives removed {A} and added {C}, and B's instance is left
      // untouched.
      val (removedConfigs, addConfigs) = getRemoveAddConfigs(oldConfigs, newConfigs)
      removeInstances(removedConfigs)
      addNewInstances(addConfigs)
    } }
  }

  private fun getRemoveAddConfigs(oldConfigs: Set<RemoteConfig>,
                                  newConfigs: Set<RemoteConfig>): List<Set<RemoteConfig>> {
    val cleanOldConfigs = oldConfigs - newConfigs
    val cleanNewConfigs = newConfigs - oldConfigs
    return listOf(cleanOldConfigs, cleanNewConfigs)
  }

  private fun addNewInstances(addConfigs: Collection<RemoteConfig>): List<RemoteZeppelinInstance> {
    // Configs that already have an instance are dropped here, so repeated calls with the same
    // configs add nothing.
    val newInstances = addConfigs.asSequence()
      .filter { getInstanceByConfig(it) == null }
      .map { RemoteZeppelinInstance(project, it) }
      .toList()

    remoteInstancesSafe = remoteInstancesSafe + newInstances
    return newInstances
  }

  private fun removeInstances(removedConfigs: Collection<RemoteConfig>) {
    for (removingConfig in removedConfigs) {
      // Removal matches by id, while addition compares whole configs.
      val instance = findInstanceByConfigId(removingConfig.id)
      if (instance != null) {
        // Dropped from the list before destroy, so lookups stop finding it even if destroy throws.
        remoteInstancesSafe = remoteInstancesSafe - instance
        destroyInstance(instance)
      }
    }
  }

  private fun initSettingsChangeListener() {
    if (ApplicationManager.getApplication().isUnitTestMode) return
    ConnectionSettingsService.getInstance(project).addListener(ZeppelinInstanceSettingsListener())
  }

  private fun destroyConnectionListener() {
    val connectionService = ConnectionSettingsService.getInstance(project)
    connectionService.removeListener("ZeppelinInstanceSettingsListener")
  }

  private fun destroyInstance(instance: RemoteZeppelinInstance) {
    try {
      // Errors are logged, not rethrown, so one failing instance does not stop the rest of
      // removeInstances.
      instance.destroy()
      logger.info(' ' + instance.config.showedName + " instance has been destroyed")
    }
    catch (e: Exception) {
      val msg = "Cannot destroy " + instance.config.showedName
      ZeppelinLogger.printError(msg, e)
      logger.error(msg, e)
    }
  }

  private fun getEnabledConfigs(): List<RemoteConfig> =
    ZeppelinConnectionConfigs.getEnabledConfigs(project).mapNotNull {
      when {
        it.url.isNotBlank() && it.name.isNotBlank() -> it
        // The name is checked before the URL, so a config with both blank reports only the
        // empty-name message.
        it.name.isBlank() -> {
          ZeppelinLogger.printError("There are configs with empty names. They have been ignored")
          null
        }
        it.url.isBlank() -> {
          ZeppelinLogger.printError("Wrong config ${it.name}. The URL is empty. Config is ignored")
          null
        }
        else -> {
          ZeppelinLogger.printError("Unexpected error during the check of the configs.")
          null
        }
      }
    }

  fun findInstanceByConfigId(configId: String): RemoteZeppelinInstance? = remoteInstancesSafe.find { it.config.id == configId }

  /**
   * runBlocking holds the calling thread until body finishes on counterContext's single thread, so
   * concurrent callers run one after another.
   */
  private fun <T> runInSingleContextSync(body: suspend () -> T): T = runBlocking {
    withContext(CoroutineScope(counterContext).coroutineContext) { body() }
  }
}
