/*
 * Holds the plugin's icons as singletons built when the object is first used. Plain icons load
 * from SVG resources through IconLoader, and each locked variant wraps a base icon with
 * RfsIcons.createLockInscribed.
 */
package org.jetbrains.hdfsplugin.icons

import com.intellij.openapi.util.IconLoader
import com.intellij.openapi.util.ScalableIcon
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import javax.swing.Icon

object Icons {
  /**
   * This locked icon wraps an icon from RfsIcons, so this object has no plain counterpart for it.
   */
  val HDFS_MAIN_LOCKED_ICON: ScalableIcon = RfsIcons.createLockInscribed(RfsIcons.HDFS_MAIN_ICON)

  val S3_ICON: Icon = IconLoader.getIcon("amazonS3.svg")
  val SFTP_ICON: Icon = IconLoader.getIcon("sftp.svg")
  val GCS_ICON: Icon = IconLoader.getIcon("gcs.svg")

  val ORC_ICON: Icon = IconLoader.getIcon("orc.svg")
  /**
   * This must stay below ORC_ICON. The object's properties initialize from top to bottom, so
   * reading ORC_ICON before it is assigned would pass null.
   */
  val ORC_LOCKED_ICON: ScalableIcon = RfsIcons.createLockInscribed(ORC_ICON)

  val PARQUET_ICON: Icon = IconLoader.getIcon("parquet.svg")
  val PARQUET_LOCKED_ICON: ScalableIcon = RfsIcons.createLockInscribed(PARQUET_ICON)

  val PARQUET_MULTIPART_ICON: Icon = IconLoader.getIcon("parquetMultipart.svg")
  val PARQUET_MULTIPART_LOCKED_ICON: ScalableIcon = RfsIcons.createLockInscribed(PARQUET_MULTIPART_ICON)

  val HADOOP_SEQUENCE_ICON: Icon = IconLoader.getIcon("hadoopSequence.svg")
  val HADOOP_SEQUENCE_LOCKED_ICON: ScalableIcon = RfsIcons.createLockInscribed(HADOOP_SEQUENCE_ICON)

}
