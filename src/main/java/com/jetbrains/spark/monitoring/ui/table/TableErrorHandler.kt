/*
 * Shows status text in a SparkMaterialTable's empty-text area as its model's data changes or fails
 * to load. The handler listens to the table's model and rewrites that text after each change: an
 * empty-list notice, or a row count with a filtering hint. On a data error it shows the message in
 * error style and then passes the message and exception to the optional callback. installOn
 * registers the handler as a child of the model, so disposing the model removes the listener.
 */
package com.jetbrains.spark.monitoring.ui.table

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.intellij.ui.SimpleTextAttributes
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.spark.data.TableEventListener

/**
 * Class to handle situation in which response contains an error
 */
class TableErrorHandler<T : RemoteInfo> private constructor(private val table: SparkMaterialTable<T>,
                                                            private val runnable: ((String, Throwable?) -> Unit)? = null) :
  TableEventListener, Disposable {

  init {
    table.tableModel.addListener(this)
  }

  override fun beforeDataChanged() {}

  /**
   * Clears first so each update replaces the earlier text, including an earlier error, instead of
   * adding to it.
   */
  override fun afterDataChanged() {
    table.emptyText.clear()

    if (table.tableModel.rowCount == 0) {
      table.emptyText.appendText("List is empty.")
    }
    else {
      // Uses the model's row count, not the view's, so with 40 loaded rows this reads "40 data
      // entries." even if a filter shows fewer.
      table.emptyText.appendText("${table.tableModel.rowCount} data entries.")
      table.emptyText.appendSecondaryText("Some entries could be invisible because of enabled filtering.",
                                          SimpleTextAttributes.GRAYED_ATTRIBUTES, null)
    }
  }

  override fun dispose() {
    table.tableModel.removeListener(this)
  }

  override fun dataError(errorMessage: String, exception: Throwable?) {
    table.emptyText.clear()
    table.emptyText.appendText("Error: $errorMessage", SimpleTextAttributes.ERROR_ATTRIBUTES)
    table.emptyText.appendSecondaryText("This could be a network problem or connection settings problem.",
                                        SimpleTextAttributes.GRAYED_ATTRIBUTES, null)
    // Runs after the error text is set, so the callback sees the table already showing the error.
    runnable?.invoke(errorMessage, exception)
  }

  companion object {
    /**
     * The constructor is private, so this is the only way to attach a handler.
     */
    fun <T : RemoteInfo> installOn(table: SparkMaterialTable<T>, runnable: ((String, Throwable?) -> Unit)? = null) {
      val tableErrorHandler = TableErrorHandler(table, runnable)
      Disposer.register(table.tableModel, tableErrorHandler)
    }
  }
}
