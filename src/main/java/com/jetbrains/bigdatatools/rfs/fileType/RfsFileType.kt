/*
 * Each kind is a singleton object that holds a display name, an extension, and plain and locked
 * icons. getFileType takes the text after the last dot of the file name and compares it, ignoring
 * case, with the extensions of the known kinds.
 */
package com.jetbrains.bigdatatools.rfs.fileType

import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import javax.swing.Icon

/**
 * The kind of a remote file, told by its extension; toString gives the kind's name.
 */
abstract class RfsFileType(private val typeName: String,
                           val extension: String,
                           private val icon: Icon,
                           private val lockedIcon: Icon) {
  /**
   * The locked flag picks the locked icon.
   */
  fun getIcon(locked: Boolean): Icon = if (locked) lockedIcon else icon

  override fun toString(): String = typeName

  companion object {
    /**
     * The list of known kinds is built on first lookup.
     */
    private val known by lazy {
      listOf(CsvFileType, TsvFileType, JsonFileType, org.jetbrains.hdfsplugin.hdfs.fileType.ParquetFileType,
             org.jetbrains.hdfsplugin.hdfs.fileType.OrcFileType, org.jetbrains.hdfsplugin.hdfs.fileType.SequenceFileType)
    }

    /**
     * Null for an extension of no known kind.
     */
    fun getFileType(fileInfo: FileInfo): RfsFileType? {
      val extension = fileInfo.name.substringAfterLast('.', "")
      // Example: "README" and "data." both give NoExtensionFileType, "a.CSV" gives CsvFileType,
      // and "a.zip" gives null.
      if (extension.isEmpty()) return NoExtensionFileType
      return known.firstOrNull { it.extension.equals(extension, ignoreCase = true) }
    }
  }
}

object CsvFileType : RfsFileType("CSV", "csv", RfsIcons.CSV_ICON, RfsIcons.CSV_LOCKED_ICON)

object TsvFileType : RfsFileType("TSV", "tsv", RfsIcons.TSV_ICON, RfsIcons.TSV_LOCKED_ICON)

object JsonFileType : RfsFileType("JSON", "json", RfsIcons.FILE_ICON, RfsIcons.FILE_LOCKED_ICON)

/**
 * Its empty extension keeps it out of the known list, so it is returned only by the no-extension
 * check.
 */
object NoExtensionFileType : RfsFileType("", "", RfsIcons.FILE_ICON, RfsIcons.FILE_LOCKED_ICON)
