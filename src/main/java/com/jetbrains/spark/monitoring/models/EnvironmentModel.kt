/*
 * Holds environment data as a map of named lists and replaces the whole map on each load,
 * notifying listeners before and after; an error keeps the current map.
 */
package com.jetbrains.spark.monitoring.models

import com.jetbrains.bigdatatools.data.DataModelList
import java.util.HashMap

class EnvironmentModel : ListeningDataModel() {
  var data = HashMap<String, DataModelList>()

  fun setError(errorMessage: String, exception: Throwable?) {
    listeners.toList().forEach { it.dataError(errorMessage, exception) }
  }

  fun setModelData(data: HashMap<String, DataModelList>) {
    listeners.toList().forEach { it.beforeDataChanged() }
    this.data = data
    listeners.toList().forEach { it.afterDataChanged() }
  }
}
