/*
 * Parses the HTML of Spark's SQL page with regular expressions. parseSeq accepts only SqlInfo: it
 * finds the running, completed and failed tables and maps each header name to the matching cell of
 * every row. It then builds one SqlInfo per row and sorts them by descending id. Any exception
 * thrown while parsing becomes a ServerRequestFail. parse turns down single-object requests,
 * because the page holds a list.
 */
package com.jetbrains.spark.monitoring.connection

import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.spark.monitoring.data.SqlInfo
import java.util.Date

/**
 * Reads the queries of Spark's SQL page: its running, completed and failed tables, one SqlInfo per row.
 */
class SqlHtmlParser : ReflectionInfoParser {
  /**
   * Group 1 is the table's status and group 2 its inner HTML; DOT_MATCHES_ALL lets the match run
   * across lines, and the lazy .*? stops at the first </table>.
   */
  private val tableRegex = Regex("""<table[^>]*id="(running|completed|failed)-table"[^>]*>(.*?)</table>""", RegexOption.DOT_MATCHES_ALL)
  private val headerRegex = Regex("""<th[^>]*>(.*?)</th>""", RegexOption.DOT_MATCHES_ALL)
  private val rowRegex = Regex("""<tr[^>]*>(.*?)</tr>""", RegexOption.DOT_MATCHES_ALL)
  /**
   * Group 1 holds the td attributes, where the sort keys are; group 2 holds the cell's HTML.
   */
  private val cellRegex = Regex("""<td([^>]*)>(.*?)</td>""", RegexOption.DOT_MATCHES_ALL)
  /**
   * Read from the cell attributes; for example, sorttable_customkey="1500" gives 1500, and
   * negative keys are allowed.
   */
  private val sortKeyRegex = Regex("""sorttable_customkey="(-?\d+)"""")
  /**
   * Takes job ids from link query strings; for example, "...?id=7" gives 7.
   */
  private val jobIdRegex = Regex("""[?&]id=(\d+)""")
  private val tagRegex = Regex("<[^>]*>")

  override fun <T : RemoteInfo> parse(text: String, clazz: Class<T>, processor: ServerRequestProcessor<T>) {
    processor.processRequestResult(ServerRequestFail("The SQL page holds a list of queries"))
  }

  override fun <T : RemoteInfo> parseSeq(text: String, clazz: Class<T>, processor: ServerRequestProcessor<T>) {
    if (clazz != SqlInfo::class.java) {
      processor.processRequestResult(ServerRequestFail("The SQL page gives only ${SqlInfo::class.java.simpleName}"))
      return
    }
    try {
      @Suppress("UNCHECKED_CAST")
      processor.processRequestResult(ServerRequestListSuccess(parseQueries(text).sortedByDescending { it.id } as List<T>))
    }
    catch (e: Exception) {
      // An exception with no message gives an empty error text.
      processor.processRequestResult(ServerRequestFail(e.message ?: "", e))
    }
  }

  private fun parseQueries(text: String): List<SqlInfo> = tableRegex.findAll(text).flatMap { table ->
    val status = table.groupValues[1].toUpperCase()
    val body = table.groupValues[2]
    val headers = headerRegex.findAll(body).map { plainText(it.groupValues[1]) }.toList()
    // Only rows after <tbody> are read, which keeps header rows out; if there is no <tbody>,
    // substringAfter returns the whole body.
    rowRegex.findAll(body.substringAfter("<tbody>")).mapNotNull { row ->
      val cells = cellRegex.findAll(row.groupValues[1]).map { it.groupValues[1] to it.groupValues[2] }.toList()
      // Rows with no td cells yield nothing.
      if (cells.isEmpty()) return@mapNotNull null
      // Headers and cells are paired by position, and zip stops at the shorter list, so surplus
      // cells are dropped.
      val byHeader = headers.zip(cells).toMap()
      // Headers are matched by prefix and the first match wins; for example, "ID" also matches a
      // header named "ID x".
      fun cell(prefix: String) = byHeader.entries.firstOrNull { it.key.startsWith(prefix) }?.value
      fun sortKey(prefix: String) = cell(prefix)?.let { sortKeyRegex.find(it.first) }?.groupValues?.get(1)?.toLong()
      fun jobIds(header: String) = cell(header)?.let { jobIdRegex.findAll(it.second).map { m -> m.groupValues[1].toInt() }.toList() } ?: emptyList()
      // The ID cell is required: a missing or non-numeric ID throws, and the whole page becomes a
      // failure. The Submitted key becomes a Date as epoch milliseconds, duration falls back to 0,
      // and the completed table names its succeeded jobs "Job IDs".
      SqlInfo(id = plainText(cell("ID")!!.second).toLong(),
              status = status,
              description = plainText(cell("Description")?.second?.substringBefore("<span") ?: ""),
              submissionTime = sortKey("Submitted")?.let { Date(it) },
              duration = sortKey("Duration") ?: 0,
              runningJobIds = jobIds("Running Job IDs"),
              successJobIds = jobIds(if (status == "COMPLETED") "Job IDs" else "Succeeded Job IDs"),
              failedJobIds = jobIds("Failed Job IDs"))
    }
  }.toList()

  /**
   * Removes tags, turns &nbsp; into a space, drops hex character references, decodes &amp;, &lt;,
   * &gt; and &quot; in that order, and trims the result.
   */
  private fun plainText(html: String) =
    html.replace(tagRegex, "").replace("&nbsp;", " ").replace(Regex("&#x[0-9A-Fa-f]+;"), "").replace("&amp;", "&")
      .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").trim()
}
