/*
 * Turns a parsed environment response into named table models and hands them to EnvironmentModel
 * on the UI thread through invokeLater. Each declared property of EnvironmentInfo becomes one
 * DataModelList keyed by the property name. A list-valued property is read as rows of key/value
 * pairs, and any other property is flattened into its own property names and values. A failure is
 * forwarded to the model, and a list result is only logged.
 */
package com.jetbrains.spark.monitoring.connection

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.bigdatatools.data.DataModelList
import com.jetbrains.bigdatatools.util.invokeLater
import com.jetbrains.spark.monitoring.data.EnvironmentInfo
import com.jetbrains.spark.monitoring.models.EnvironmentModel
import kotlin.reflect.full.declaredMemberProperties

class EnvironmentRequestProcessor(private val environmentModel: EnvironmentModel) : ServerRequestProcessor<EnvironmentInfo> {
  companion object {
    private val logger = Logger.getInstance(this::class.java)
  }

  override fun processRequestResult(serverRequestResult: ServerRequestResult<EnvironmentInfo>) {
    val result = serverRequestResult
    when (result) {
      is ServerRequestFail -> invokeLater {
        environmentModel.setError(result.errorMessage, result.exception)
      }
      is ServerRequestSuccess -> {
        val data = HashMap<String, DataModelList>()
        try {
          EnvironmentInfo::class.declaredMemberProperties.forEach { prop ->
            val listModel = data.getOrPut(prop.name) { DataModelList() }
            val res = prop.get(result.parsed)
            if (res is List<*>) {
              @Suppress("UNCHECKED_CAST")
              listModel.setData(res.map {
                val row = it as List<Any>
                // Only the first two cells of each row are kept, so a row ["spark.master",
                // "local"] becomes "spark.master" to "local".
                row[0].toString() to row[1]
              })
            }
            else
            listModel.setData(res!!::class.declaredMemberProperties.map {
              it.name to it.getter.call(res)
            })
          }
          invokeLater {
            environmentModel.setModelData(data)
          }
        }
        catch (e: Exception) {
          // Any reflection or cast failure leaves the model unchanged, because setModelData is
          // only scheduled after the whole loop succeeds.
          logger.warn(e)
        }
      }
      is ServerRequestListSuccess -> logger.warn("getEnvironmentModel ServerRequestListSuccess but we cannot accept list result.")
    }
  }
}
