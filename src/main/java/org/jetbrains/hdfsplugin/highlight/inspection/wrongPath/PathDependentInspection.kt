/*
 * Shares one re-highlight queue among all path inspections. Subclasses add files through
 * registerFileForUpdate, and a repeating updater on the Swing thread drains the queue and restarts
 * the daemon for each file. The list is companion state, guarded by synchronized add and drain
 * methods. The updater is replaced whenever the refresh rate changes.
 */
package org.jetbrains.hdfsplugin.highlight.inspection.wrongPath

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiFile
import com.jetbrains.bigdatatools.rfs.util.SafeAlarm
import com.jetbrains.bigdatatools.rfs.util.SimpleRfsUpdater
import org.jetbrains.hdfsplugin.highlight.PathDependentHighlighter

abstract class PathDependentInspection : LocalInspectionTool(), PathDependentHighlighter {

  companion object {
    /**
     * Interval handed to each new SimpleRfsUpdater; only setRefreshRate changes it.
     */
    private var refreshRate = 20_000
    private var updater = SimpleRfsUpdater(SafeAlarm(SafeAlarm.ThreadToUse.SWING_THREAD, ApplicationManager.getApplication()), refreshRate)
    val filesToUpdate = mutableListOf<PsiFile>()

    // Periodically re-run highlighting for files whose paths were registered
    init {
      // Scheduled when the companion is first initialized by use of any subclass, and again when the rate changes.
      updater.scheduleUpdate {
        updatePaths()
        true
      }
    }
    fun setRefreshRate(value: Int) {
      refreshRate = value
      // The old updater is stopped before it is replaced, so two schedules never both drain the
      // queue.
      updater.stopUpdate()
      updater = SimpleRfsUpdater(SafeAlarm(SafeAlarm.ThreadToUse.SWING_THREAD, ApplicationManager.getApplication()), refreshRate)
      updater.scheduleUpdate {
        updatePaths()
        true
      }
    }

    @Synchronized
    fun updatePaths() {
      // Copying to a set drops duplicate registrations, so a file added three times is restarted
      // once.
      val files = filesToUpdate.toSet()
      filesToUpdate.clear()
      for (file in files) {
        // Restarting re-runs the file's inspections, and those may register the file again for the
        // next cycle.
        DaemonCodeAnalyzer.getInstance(file.project).restart(file)
      }
    }

    @Synchronized
    fun doRegisterFileForUpdate(file: PsiFile) {
      filesToUpdate.add(file)
    }
  }

  override fun registerFileForUpdate(file: PsiFile) {
    doRegisterFileForUpdate(file)
  }
}
