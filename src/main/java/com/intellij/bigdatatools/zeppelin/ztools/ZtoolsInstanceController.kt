/*
 * Connects one Zeppelin instance to Ztools and, when integration is enabled, keeps Spark
 * interpreter lists current through the cached connection's listener. On each settings update it
 * offers, through a single tracked notification, to install Ztools dependencies on supported
 * interpreters that lack them. Installing runs on a pooled thread: it ensures the Ztools
 * repository exists, rewrites each chosen interpreter's dependencies, and then refreshes settings,
 * which fires the listener again. Outgoing cells for enabled interpreters get a generated service
 * cell appended, and incoming paragraphs are stripped of it so that each service receives its own
 * output.
 */
package com.intellij.bigdatatools.zeppelin.ztools

import com.google.gson.JsonObject
import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinNoRightsException
import com.intellij.bigdatatools.zeppelin.components.ZeppelinInstanceCachedConnection
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.models.interpreter.InterpreterSettings
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.ztools.ui.interpreters.ZtoolsInterpreterSelectionDialog
import com.intellij.bigdatatools.zeppelin.ztools.utils.Ztools
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.bigdatatools.util.executeOnPooledThread
import com.jetbrains.bigdatatools.util.invokeLater

class ZtoolsInstanceController(val project: Project, val cachedConnection: ZeppelinInstanceCachedConnection) : Disposable {
  private val config = cachedConnection.config
  /**
   * Read once, so changing the setting later has no effect on an existing controller.
   */
  private val isEnabled = config.enableIntellijIntegration
  private val api = cachedConnection.api

  /**
   * Evaluated at construction only when integration is enabled, otherwise false. Without Zeppelin
   * info it is false and shows no notification.
   */
  var isSupported = isEnabled && isSupportedVersion()
    private set
  var supportedInterpreters = listOf<InterpreterSettings>()
    private set
  /**
   * A subset of supportedInterpreters; both lists stay empty until the first settings update.
   */
  var enabledInterpreters = listOf<InterpreterSettings>()
    private set

  private val connectionListener = object : ZeppelinConnectionListener {
    override fun onConnected() {
      if (!isEnabled) return
      // A server that is still unsupported shows a fresh notification on every reconnect.
      isSupported = isSupportedVersion()
    }

    override fun updateInterpreterSettings(interpreterSettings: List<InterpreterSettings>) {
      supportedInterpreters = interpreterSettings.filter { isInterpreterSupported(it.group) }
      enabledInterpreters = supportedInterpreters.filter { hasAllZtoolsDependencies(it) }

      // Removes elements by equality; for supported [a, b] and enabled [a], the offer covers [b],
      // and an empty result clears any earlier offer.
      val notEnabledInterpreters = supportedInterpreters - enabledInterpreters
      offerToAddOrUpgradeLibraries(notEnabledInterpreters)
    }

  }

  private var notification: Notification? = null

  /**
   * Property initializers and init blocks run in textual order, so this must follow
   * connectionListener's declaration or a null listener would be registered.
   */
  init {
    init()
  }

  override fun dispose() {
    cachedConnection.removeListener(connectionListener)
    notification?.expire()
  }

  private fun init() {
    if (!isEnabled) return
    cachedConnection.addListener(connectionListener)
  }

  /**
   * Callers pass the interpreter group, not its name.
   */
  fun isInterpreterSupported(interpreterId: String): Boolean = interpreterId == "spark"

  /**
   * On a Spark interpreter with Ztools installed the paragraph runs with the generated cell after
   * its text: the header, then each service's cell text after a line printing OUTPUT_SPLIT.
   */
  fun cellToRun(cell: ZeppelinCell): ZeppelinCell {
    // Matches on interpreter name, and a cell for any other interpreter is returned as the same
    // instance, not a copy.
    if (enabledInterpreters.none { it.name == cell.interpreterCode }) return cell
    // With services A and B this yields "println(SPLIT)\nA\nprintln(SPLIT)\nB\n", so at run time
    // each service's output follows its own marker.
    val services = ZtoolsService.EP_NAME.extensionList.joinToString("") { "println(\"${Ztools.OUTPUT_SPLIT}\")\n${it.serviceCellText}\n" }
    // Copying keeps the caller's cell text free of the generated code.
    return cell.copy().apply { runWithMuteNotification { source = "$text\n${Ztools.ZTOOLS_CELL_HEADER}$services" } }
  }

  /**
   * The server's paragraph as the user sees it: without the generated cell in its text, and
   * without the generated cell's output, each part of which goes to its service.
   */
  fun paragraphFromServer(file: NotebookVirtualFile, paragraphJson: JsonObject): JsonObject {
    // The "\n" prefix mirrors the join in cellToRun; without the header the text is left whole.
    paragraphJson.get("text")?.asString?.let { paragraphJson.addProperty("text", it.substringBefore("\n" + Ztools.ZTOOLS_CELL_HEADER)) }
    paragraphJson.getAsJsonObject("results")?.getAsJsonArray("msg")?.map { it.asJsonObject }?.forEach { msg ->
      val data = msg.get("data")?.asString?.takeIf { it.contains(Ztools.REMOVED_OUTPUT_SUFFIX) } ?: return@forEach
      msg.addProperty("data", data.substringBefore(Ztools.REMOVED_OUTPUT_SUFFIX))
      // For "<SUFFIX>pre<SPLIT>a<SPLIT>b" the split gives ["pre", "a", "b"], and drop(1) leaves
      // ["a", "b"].
      val outputs = data.substringAfter(Ztools.REMOVED_OUTPUT_SUFFIX).split(Ztools.OUTPUT_SPLIT).drop(1)
      // zip pairs outputs with services in extension order and ignores any surplus on either side.
      ZtoolsService.EP_NAME.extensionList.zip(outputs) { service, output -> service.processInfo(project, file, config, output.trim()) }
    }
    return paragraphJson
  }

  internal fun tryAddZTools(interpreterSettings: InterpreterSettings) {
    // Dropping every existing org.jetbrains.ztools dependency first lets an older version be
    // replaced rather than kept alongside the new one.
    val newDeps = (interpreterSettings.dependencies.filter { !it.groupArtifactVersion.startsWith("org.jetbrains.ztools") } + Ztools.deps).distinct()
    val newInterpreter = interpreterSettings.copy(dependencies = newDeps)

    try {
      // A blocking server call, so callers run it off the UI thread; only the no-rights error is
      // caught here.
      api.updateInterpreterSetting(newInterpreter)
      notifyInterpreterUpdated(newInterpreter)
    }
    catch (e: ZeppelinNoRightsException) {
      invokeLater {
        Messages.showWarningDialog(project, """<html>Interpreter: ${interpreterSettings.name}
          |${e.message}
          |Please ask your administrator to add required dependencies to interpreter manually.
          |<a href='https://www.jetbrains.com/idea/'>TODO: linkk</a></html>
        """.trimMargin(), e.shortDescription)
      }
    }
  }

  private fun isSupportedVersion(): Boolean {
    val zeppelinInfo = cachedConnection.connection.zeppelinInfo

    if (zeppelinInfo != null) {
      val isSupported = zeppelinInfo.versionInt >= 8
      // Beyond its result, this check shows a notification as a side effect, including when called
      // from the constructor.
      if (!isSupported) notifyNotSupported()
      return isSupported
    }

    return false
  }


  private fun offerToAddOrUpgradeLibraries(interpreterSettings: List<InterpreterSettings>) {
    // Expiring first keeps at most one install offer visible.
    notification?.expire()
    notification = createNotificationForInstallUpdate(interpreterSettings)

    @Suppress("UnstableApiUsage")
    notification?.let { Notifications.Bus.notify(it, project) }
  }

  private fun createNotificationForInstallUpdate(interpreterSettings: List<InterpreterSettings>): Notification? {
    // Returning null also clears the notification field in offerToAddOrUpgradeLibraries.
    if (interpreterSettings.isEmpty()) return null

    @Suppress("UnstableApiUsage")
    val notification = Notification("ztools", "${config.nameWithAddress} Ztools install", "You need to install Ztools to Zeppelin server to enable integration",
                                    NotificationType.INFORMATION)

    val actionText = if (interpreterSettings.size == 1)
      "Install Ztools 0.0.4 for \"${interpreterSettings.first().name}\" interpreter"
    else
      "Install Ztools 0.0.4 for interpreters..."

    val addDepsAction = object : DumbAwareAction(actionText) {
      override fun actionPerformed(e: AnActionEvent) {
        try {
          // updateDeps only schedules work, so the notification expires right after the click
          // rather than after installation.
          updateDeps()
        }
        finally {
          notification.expire()
        }
      }

      private fun updateDeps() {
        executeOnPooledThread {
          // If the repository check or addition fails, no interpreter is changed and no refresh
          // happens.
          if (!addZeppelinRepoIfNeeded())
            return@executeOnPooledThread

          if (interpreterSettings.size == 1) {
            val interpreter = interpreterSettings.first()
            tryAddZTools(interpreter)
          }
          else {
            // The dialog runs on the UI thread and returns here after it closes.
            showInterpreterSelectDialog(interpreterSettings)
          }
          // Runs even when the dialog was cancelled; the refresh re-enters
          // updateInterpreterSettings, which recomputes the lists and may offer again.
          cachedConnection.refreshInterpretersSettingsAsync()
        }
      }

    }

    notification.addAction(addDepsAction)

    return notification
  }

  private fun notifyInterpreterUpdated(interpreterSettings: InterpreterSettings) {
    val title = config.nameWithAddress

    @Suppress("UnstableApiUsage")
    val message = "'${interpreterSettings.name}' interpreter settings changed."

    notify(title, message)
  }

  private fun notifyNotSupported() {
    val title = config.nameWithAddress

    @Suppress("UnstableApiUsage")
    val message = "This version of Zeppelin is not supported. Ztools support Zeppelin v0.8.0+"

    notify(title, message)
  }

  private fun notify(title: String, message: String) {
    @Suppress("UnstableApiUsage")
    val notification = Notification("Zeppelin", title, message, NotificationType.INFORMATION)

    @Suppress("UnstableApiUsage")
    Notifications.Bus.notify(notification, project)
  }

  internal fun showInterpreterSelectDialog(interpreterSettings: List<InterpreterSettings>) {
    // Blocks the pooled thread until the modal dialog closes.
    val selectedForUpdate = invokeAndWaitIfNeeded {
      val dialog = ZtoolsInterpreterSelectionDialog(interpreterSettings, project)

      val res = dialog.showAndGet()

      if (!res) {
        // A cancelled dialog updates nothing and clears the offer.
        notification?.expire()
        return@invokeAndWaitIfNeeded emptyList()
      }

      return@invokeAndWaitIfNeeded dialog.result
    }

    selectedForUpdate.forEach { interpreterSettings ->
      tryAddZTools(interpreterSettings)
    }
  }

  internal fun addZeppelinRepoIfNeeded(): Boolean {
    // Any failure to list repositories shows a warning and stops the install.
    val repositories = try {
      api.getRepositories()
    }
    catch (e: Exception) {
      invokeLater {
        Messages.showWarningDialog(project, "Cannot get list of repositories.\nPlease check your rights to see it.", "Repository Request Problem")
      }

      return false
    }

    // Repositories are matched by URL alone.
    val addedYet = repositories.find { it.url == Ztools.repo.url } != null

    if (addedYet)
      return true

    // Only the no-rights error is handled here, and other exceptions escape to the pooled-thread
    // task.
    try {
      api.addRepository(Ztools.repo)
    }
    catch (e: ZeppelinNoRightsException) {
      invokeLater {
        Messages.showWarningDialog(project, "Cannot add a repo with Ztools dependencies.\nPlease check your rights to see it", e.shortDescription)
      }

      return false
    }

    return true
  }

  companion object {
    /**
     * Requires an exact group:artifact:version match, so an interpreter with an older Ztools
     * version counts as missing and is offered an upgrade.
     */
    fun hasAllZtoolsDependencies(interpreterSettings: InterpreterSettings): Boolean {
      return Ztools.deps.all { ztoolsDep ->
        interpreterSettings.dependencies.map { it.groupArtifactVersion }.contains(ztoolsDep.groupArtifactVersion)
      }
    }
  }

}
