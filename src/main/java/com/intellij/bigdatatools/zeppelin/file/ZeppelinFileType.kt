package com.intellij.bigdatatools.zeppelin.file

import com.intellij.bigdatatools.zeppelin.constants.ZeppelinConstants
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinIcons
import com.intellij.bigdatatools.zeppelin.language.ZeppelinLanguage
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.Icon

/**
 * Also checks the extension, so a file typed otherwise still counts.
 */
fun VirtualFile.isZeppelinFile(): Boolean {
  return fileType == ZeppelinFileType
         || extension == ZeppelinFileType.defaultExtension
}

/**
 * Zeppelin notes: local ".zpln" files and the notes of a connection opened from the file tree (their JSON).
 */
object ZeppelinFileType : LanguageFileType(ZeppelinLanguage) {
  /** The connection a local note runs on, as the instance selection stores it on the file. */
  val SHARED_NOTEBOOK_SELECTED_NAME = Key.create<String>("ZEPPELIN_SHARED_NOTEBOOK_SELECTED_NAME")

  override fun getName(): String = ZeppelinConstants.FILE_TYPE_NAME
  override fun getDescription(): String = ZeppelinConstants.FILE_TYPE_DESCRIPTION
  override fun getDefaultExtension(): String = ZeppelinConstants.FILE_TYPE_EXTENSION
  override fun getIcon(): Icon = ZeppelinIcons.ZEPPELIN_FILE
}
