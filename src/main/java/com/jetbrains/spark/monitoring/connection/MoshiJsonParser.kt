/*
 * Deserializes JSON server responses with Moshi and reports the outcome to a
 * ServerRequestProcessor instead of returning it. One Moshi instance, built with Kotlin reflection
 * support and a Date adapter, serves both single-object and list parsing. Exceptions thrown while
 * parsing become ServerRequestFail results carrying the exception message, or an empty string when
 * there is none.
 */
package com.jetbrains.spark.monitoring.connection

import com.jetbrains.bigdatatools.data.RemoteInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MoshiJsonParser : ReflectionInfoParser {

  private val moshiBuilder = Moshi.Builder().apply {
    add(KotlinJsonAdapterFactory())
    // nullSafe lets JSON null reach the field as null without calling the adapter.
    add(Date::class.java, SimpleDateJsonAdapter().nullSafe())
  }.build()

  private class SimpleDateJsonAdapter : JsonAdapter<Date>() {
    // SimpleDateFormat is not thread-safe, so each thread gets its own instance. The pattern
    // expects a timestamp with milliseconds followed by a zone.
    private val threadLocalFormat: ThreadLocal<SimpleDateFormat> = ThreadLocal.withInitial {
      SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz", Locale.US)
    }

    // An unparseable date string yields a null field instead of failing the whole document.
    override fun fromJson(reader: JsonReader): Date? = try {
      threadLocalFormat.get().parse(reader.nextString())
    }
    catch (e: ParseException) {
      null
    }
    catch (e: NumberFormatException) {
      null
    }

    override fun toJson(writer: JsonWriter, value: Date?) {
      writer.value(threadLocalFormat.get().format(value))
    }
  }

  override fun <T : RemoteInfo> parse(text: String, clazz: Class<T>, processor: ServerRequestProcessor<T>) {
    try {
      val result = moshiBuilder.adapter(clazz).fromJson(text)
      if (result == null)
        processor.processRequestResult(ServerRequestFail("Failed to parse"))
      else {
        processor.processRequestResult(ServerRequestSuccess(result))
      }
    }
    catch (e: Exception) {
      processor.processRequestResult(ServerRequestFail(e.message ?: "", e))
    }
  }

  override fun <T : RemoteInfo> parseSeq(text: String, clazz: Class<T>, processor: ServerRequestProcessor<T>) {
    try {
      val adapter: JsonAdapter<List<T>> = moshiBuilder.adapter(Types.newParameterizedType(List::class.java, clazz))
      val result = adapter.fromJson(text)
      // When the adapter returns null, nothing is passed to the processor.
      if (result != null) {
        processor.processRequestResult(ServerRequestListSuccess(result))
      }
    }
    catch (e: Exception) {
      processor.processRequestResult(ServerRequestFail(e.message ?: "", e))
    }
  }
}
