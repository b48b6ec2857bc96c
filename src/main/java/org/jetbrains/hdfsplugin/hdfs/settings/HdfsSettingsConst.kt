/*
 * Gathers the form keys as single shared instances, created when the object is first used. They
 * are listed alphabetically, so keys of one file system sit together by their name prefix.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.jetbrains.bigdatatools.settings.ModificationKey

/**
 * Keys of the remote file system connection forms (HDFS, S3, GCS, SFTP); the label is shown beside the field.
 */
object HdfsSettingsConst {
  val BUCKET_NAME_KEY = ModificationKey("Bucket")
  val CONFIG_PATH_KEY = ModificationKey("Configs directory")
  val GCS_BASE_DIR_KEY = ModificationKey("Base directory")
  val GCS_JSON_LOCATION = ModificationKey("JSON key file")
  /**
   * The label is the Hadoop property name itself rather than a plain phrase.
   */
  val HDFS_ADDRESS = ModificationKey("fs.defaultFS")
  /**
   * HDFS_AUTH_TYPE, S3_AUTH_TYPE and SFTP_AUTH_TYPE carry different labels, so each form's choice
   * of authentication is its own key.
   */
  val HDFS_AUTH_TYPE = ModificationKey("Connect by")
  val HDFS_USERNAME = ModificationKey("User name")
  val S3_ACCESS_KEY = ModificationKey("Access key")
  val S3_AUTH_TYPE = ModificationKey("S3 authentication")
  val S3_CUSTOM_ENDPOINT = ModificationKey("Endpoint")
  val S3_CUSTOM_REGION = ModificationKey("Custom region")
  val S3_REGION_KEY = ModificationKey("Region")
  val S3_SECRET_KEY = ModificationKey("Secret key")
  val S3_USE_CUSTOM_ENDPOINT = ModificationKey("Custom endpoint")
  val SFTP_AUTH_PASSPHRASE = ModificationKey("Passphrase")
  val SFTP_AUTH_PRIVATE_KEY_PATH = ModificationKey("Private key file")
  val SFTP_AUTH_TYPE = ModificationKey("SFTP authentication")
}
