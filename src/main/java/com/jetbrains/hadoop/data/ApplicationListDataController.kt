/*
 * Keeps a single-element model in step with one application, chosen by id, from a shared
 * application list model. The constructor copies the current match and then registers for list
 * changes. Each later change copies the match again.
 */
package com.jetbrains.hadoop.data

import com.jetbrains.bigdatatools.data.UpdatableListModel
import com.jetbrains.bigdatatools.spark.data.TableEventListener
import com.jetbrains.hadoop.models.AppInfo

class ApplicationListDataController(private val applicationId: String,
private val source: DataModel<AppInfo>,
private val target: UpdatableListModel) : TableEventListener {
  /**
   * If no entry matches here, the target is left as it was rather than cleared. If several entries
   * share the id, the last one wins here.
   */
  init {
    (0 until source.getSize()).forEach {
      if (source[it].id == applicationId) {
        target.setElement(source[it])
      }
    }
    source.addListener(this)
  }

  override fun beforeDataChanged() {
  }

  /**
   * The first matching entry wins. When the id is gone from the list, the target is set to null.
   */
  override fun afterDataChanged() {
    (0 until source.getSize()).forEach {
      if (source[it].id == applicationId) {
        target.setElement(source[it])
        return
      }
    }
    target.setElement(null)
  }

  override fun dataError(errorMessage: String, exception: Throwable?) {
    super.dataError(errorMessage, exception)
  }
}
