/*
 * Callback run on every assignment to LocalNotebook's zeppelinInfo, including null.
 */
package com.intellij.bigdatatools.zeppelin.notebook

import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinInfo

interface ZeppelinInfoChangeListener {
  fun onZeppelinInfoChanged(zeppelinInfo: ZeppelinInfo?)
}
