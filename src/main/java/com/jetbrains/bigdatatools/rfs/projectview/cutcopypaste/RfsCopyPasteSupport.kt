/*
 * Provides cut, copy and paste for the remote file system project pane. One provider object serves
 * both copy and cut, and a separate provider handles paste. The companion holds the shared paste
 * logic. isPastePossible flattens the selected nodes into FileInfos and lets the destination
 * decide. doPaste first asks for confirmation when the target or any source node requires it, then
 * lists the destination to find name conflicts. It then runs a PasteTask through ProgressManager,
 * with overwrite enabled only after the user agrees to the conflict dialog.
 */
package com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste

import com.intellij.ide.CopyPasteSupport
import com.intellij.ide.CopyProvider
import com.intellij.ide.CutProvider
import com.intellij.ide.PasteProvider
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.RfsProjectPane
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsActionUtil
import com.jetbrains.bigdatatools.rfs.projectview.actions.RfsPaneActionsOwner
import com.jetbrains.bigdatatools.rfs.projectview.nodes.AbstractFileInfoNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.DriverManageable
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsFileGroupNode
import com.jetbrains.bigdatatools.util.invokeLater
import javax.swing.tree.TreePath

class RfsCopyPasteSupport(pane: RfsProjectPane) : CopyPasteSupport {
  override fun getCopyProvider(): CopyProvider {
    return copyCutProvider
  }

  override fun getCutProvider(): CutProvider {
    return copyCutProvider
  }

  override fun getPasteProvider(): PasteProvider {
    return pasteProvider
  }


  /**
   * Both providers are built once per support instance from the same pane. The copy and cut
   * getters return the same object.
   */
  private val pasteProvider = RfsPasteProvider(pane)
  private val copyCutProvider = RfsCopyCutProvider(pane)

  companion object {
    fun isPastePossible(destFileInfo: FileInfo,
                        pastingNodes: Collection<Any?>): Boolean {
      // A group node contributes all its files, a file node its single info, and any other node
      // nothing. For example, a group of three files plus one file node gives four infos.
      val pastingFileInfos = pastingNodes.flatMap {
        when (it) {
          is SimpleRfsFileGroupNode -> {
            it.files
          }
          is AbstractFileInfoNode -> {
            listOf(it.fileInfo)
          }
          else -> emptyList()
        }
      }

      return destFileInfo.isAllowedToPaste(*pastingFileInfos.toTypedArray())
    }

    fun pasteTaskName(baseString: String,
                      pathsAndInfos: List<Pair<TreePath, FileInfo>>, targetInfo: FileInfo): String {
      return "$baseString ${RfsActionUtil.filesAndDirectoriesString(pathsAndInfos.map { it.second })} to ${targetInfo.externalPath()}"
    }


    fun doPaste(pane: RfsPaneActionsOwner?,
                project: Project?,
                destPath: TreePath?,
                destInfo: FileInfo,
                pathsAndInfosForPaste: List<Pair<TreePath, FileInfo>>,
                name: String,
                allowMove: Boolean = true,
                reportStatistics: (() -> Unit)? = null) {
      // A null path or a node that is not DriverManageable leaves toNode null, so no target
      // confirmation is asked and toFileInfo stays null.
      val toNode = destPath?.lastPathComponent as? DriverManageable

      // Only AbstractFileInfoNode sources take part in the confirmation check; group nodes are
      // skipped here, but their infos are still pasted.
      val fromNodes = pathsAndInfosForPaste.map { it.first.lastPathComponent }.filterIsInstance<AbstractFileInfoNode>()
      val toFileInfo = when {
        toNode is AbstractFileInfoNode -> toNode.fileInfo
        toNode is RfsMountNode -> toNode.driver.homeInfo
        else -> null
      }

      val needConfirm = (toNode?.requireTargetModificationConfirmation() == true
                         || fromNodes.any { it.requireSourceModificationConfirmation() })

      if (needConfirm) {
        if (!confirmOperation(project, fromNodes.map { it.fileInfo }, toFileInfo, allowMove)) {
          return
        }
      }

      // Conflicts are checked against destInfo, not against toFileInfo derived from the node.
      val pasteConflicts = getPasteConflicts(destInfo, pathsAndInfosForPaste.map { it.second })
      val conflicts = pasteConflicts.isNotEmpty()

      val pasteTask = PasteTask(project, pane, name, destInfo, destPath, pathsAndInfosForPaste, allowMove)
      if (conflicts) {
        // The dialog is shown later. The task runs with overwrite only on OK, and reportStatistics
        // runs whether or not the user continues.
        invokeLater {
          val response = showAlreadyContainsDialog(project, destInfo)
          if (response == Messages.OK) {
            ProgressManager.getInstance().run(pasteTask.withOverwrite(true))
          }
          reportStatistics?.invoke()
        }
      }
      else {
        ProgressManager.getInstance().run(pasteTask)
        reportStatistics?.invoke()
      }
    }

    fun showAlreadyContainsDialog(project: Project?, destInfo: FileInfo): Int {
      val name = destInfo.name
      // A name that is empty or trims to "." is shown as "Root"; the trim drops spaces and control
      // characters.
      val destName = if (name.isEmpty() || name.trim { it <= ' ' } == ".") "Root" else name
      val message = "$destName already contains files with the same names. Continue?"

      return Messages.showOkCancelDialog(
        project,
        message,
        "Name conflict",
        "Continue",
        "Cancel",
        Messages.getWarningIcon()
      )
    }

    // Files being pasted whose kind and driver-specific name match an existing entry in the destination
    fun getPasteConflicts(destInfo: FileInfo,
                          pathInfosForPaste: List<FileInfo>): List<FileInfo> {
      // A null listing counts as an empty directory, so nothing conflicts.
      val presentDestFiles = destInfo.driver.listStatus(destInfo.path) ?: emptyList()

      return pathInfosForPaste.filter { info ->
        presentDestFiles.any { pf ->
          pf.isFile() == info.isFile() && info.nameForDriver(destInfo.driver) == pf.nameForDriver(destInfo.driver)
        }
      }
    }

    private fun confirmOperation(project: Project?,
                                 from: List<FileInfo>,
                                 to: FileInfo?,
                                 allowMove: Boolean): Boolean {

      // A null target gives "copy/move". Disallowed moves, or no source that would move, give
      // "copy". All sources moving gives "move". A mix gives "copy/move": for example, one source
      // on the target's driver with moveOnDnd set, and one source on another driver.
      val moveString = when {
        to == null -> "copy/move"
        !allowMove || from.none { isMove(it, to) } -> "copy"
        from.all { isMove(it, to) } -> "move"
        else -> "copy/move"
      }

      val message = "Are you sure you want to $moveString ${RfsActionUtil.filesAndDirectoriesString(from)} to ${to?.externalPath()
                                                                                                               ?: ""} ?"
      var res = false
      // The dialog runs on the UI thread, blocking the caller until answered; the answer is passed
      // out through res.
      invokeAndWaitIfNeeded {
        res = Messages.showOkCancelDialog(
          project,
          message,
          "Modification confirmation",
          "Yes",
          "Cancel",
          Messages.getQuestionIcon()
        ) == Messages.OK
      }
      return res
    }

    // A paste counts as a move only when both sides share a driver and the source has moveOnDnd
    // set.
    fun isMove(fromInfo: FileInfo, toInfo: FileInfo): Boolean {
      return fromInfo.driver == toInfo.driver && fromInfo.moveOnDnd
    }
  }
}
