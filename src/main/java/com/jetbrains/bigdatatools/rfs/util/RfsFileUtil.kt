/*
 * Checks proposed names and paths against a Driver and reports the outcome as Success or Fail with
 * a message. Also converts VirtualFiles to java.io.File, asks the user whether to overwrite on a
 * conflict, and maps Unix mode bits plus user and group ids to a FilePermission.
 */
package com.jetbrains.bigdatatools.rfs.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FilePermission
import com.jetbrains.bigdatatools.rfs.driver.isEmptySyntheticDirectory
import java.io.File

object RfsFileUtil {

  sealed class Result
  object Success : Result()
  data class Fail(val message: String) : Result()

  fun convertToIOFile(file: VirtualFile): File {
    var path: String = file.path
    // A bare Windows drive like "C:" needs a trailing slash to denote the drive root
    if (StringUtil.endsWithChar(path, ':') && path.length == 2 && SystemInfo.isWindows) {
      path += "/"
    }
    return File(path)
  }

  @Suppress("SameParameterValue")
  fun checkNewName(underPath: String?, driver: Driver, newName: String): Result {
    if (underPath != null) {
      val list = driver.listStatus(underPath)
      // A null underPath or a null listing counts as no conflict.
      if (list != null && list.any { it.name == newName }) {
        val shortPath = StringUtil.shortenPathWithEllipsis(underPath, 30, true)
        return Fail("Directory $shortPath already contains $newName")
      }
    }
    return Success
  }

  fun checkNewPath(path: String, driver: Driver, isDirectory: Boolean): Result {
    val fileStatus = driver.getFileStatus(path)
    return if (fileStatus != null) {
      when {
        // An empty synthetic directory is not a conflict. An entry of the opposite kind is allowed
        // when the driver permits same-named files and directories.
        fileStatus.isEmptySyntheticDirectory() -> Success
        fileStatus.isDirectory != isDirectory && driver.allowSameNamedFilesAndDirectories() -> Success
        else -> Fail("Path $path already contains a ${if (isDirectory) "directory" else "file"}")
      }
    }
    else Success
  }

  fun showConflictDialog(project: Project?, message: String): Boolean {
    return Messages.showOkCancelDialog(project, message,
                                       "Name conflict", "Overwrite", "Cancel",
                                       Messages.getWarningIcon()) == Messages.OK
  }

  fun unixToFilePermission(unixPermissions: Int, fileUid: Int, fileGid: Int, uid: Int, gids: List<Int>): FilePermission {
    // Owner read/write/execute bits; shifted by 3 for group and by 6 for others
    val masks = listOf(256, 256 shr 1, 256 shr 2)
    // A bit is granted if the owner bit is set and uid matches, or the group bit is set and some
    // gid matches, or the others bit is set. For example, mode 416 (0o640) with non-matching ids
    // gives no read.
    val p = masks.map { r ->
      (unixPermissions and r > 0) && (uid == fileUid) ||
      (unixPermissions and (r shr 3) > 0) && (gids.any { it == fileGid }) ||
      (unixPermissions and (r shr 6) > 0)
    }
    return FilePermission(p[0], p[1], p[2])
  }

}
