/*
 * Defines three remote file types, each with a display name, an extension key, and one icon for
 * normal files and one for locked files.
 */
package org.jetbrains.hdfsplugin.hdfs.fileType

import com.jetbrains.bigdatatools.rfs.fileType.RfsFileType
import org.jetbrains.hdfsplugin.icons.Icons

object ParquetFileType : RfsFileType("Parquet", "parquet", Icons.PARQUET_ICON, Icons.PARQUET_LOCKED_ICON)

object OrcFileType : RfsFileType("ORC", "orc", Icons.ORC_ICON, Icons.ORC_LOCKED_ICON)

object SequenceFileType : RfsFileType("Sequence", "sequence", Icons.HADOOP_SEQUENCE_ICON, Icons.HADOOP_SEQUENCE_LOCKED_ICON)
