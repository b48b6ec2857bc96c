/*
 * Summarizes a task model: on construction and after every change to it, this model collects each
 * task metric's values, sorts them, and publishes minimum, quartiles and maximum as Metric rows.
 * It registers as a listener in init and unregisters in dispose.
 */
package com.jetbrains.spark.monitoring.models

import com.jetbrains.bigdatatools.spark.data.TableEventListener
import com.jetbrains.spark.monitoring.data.Metric
import com.jetbrains.spark.monitoring.data.TaskInfo
import com.jetbrains.spark.monitoring.data.TaskMetrics

class TaskSummaryModel(private val tasksModel: DataModel<TaskInfo>) : DataModel<Metric>(Metric::class), TableEventListener {
  init {
    update()
    tasksModel.addListener(this)
  }

  private fun update() {
    if (tasksModel.data.isEmpty()) {
      setElements(listOf())
    }
    else {
      val fieldsMap = TaskMetrics.fieldsMap
      val metrics = fieldsMap.map { it.first to ArrayList<Long>(tasksModel.data.size) }
      for (task in tasksModel.data) {
        // Tasks without metrics are skipped, so a metric may have fewer samples than there are
        // tasks.
        if (task.taskMetrics == null) {
          continue
        }
        fieldsMap.forEachIndexed { index, (_, extractor) ->
          metrics[index].second.add(extractor(task.taskMetrics))
        }
      }
      // Sorting lets quantiles be read by index; with 4 values the indexes taken are 0, 1, 2, 3
      // and 3.
      metrics.forEach { it.second.sort() }

      // Minimum, quartiles and maximum of each sorted metric
      val newMetrics = metrics.filter { it.second.isNotEmpty() }.map { (name, values) ->
        Metric(name, values[0], values[(values.size * 0.25).toInt()], values[(values.size * 0.5).toInt()], values[(values.size * 0.75).toInt()], values[values.size - 1])
      }
      setElements(newMetrics)
    }
  }

  override fun beforeDataChanged() {

  }

  override fun afterDataChanged() {
    update()
  }

  /**
   * Detaches so later task changes stop reaching this model.
   */
  override fun dispose() {
    tasksModel.removeListener(this)
  }
}
