package com.jetbrains.spark.monitoring.connection

import com.jetbrains.bigdatatools.data.RemoteInfo

/**
 * The interface that is needed to deserialize the json.
 */
interface ReflectionInfoParser {
  /**
   * Processes the server result of response with one object of the model [T].
   *
   * @param text The result of a request.
   * @param clazz The class of transferable object [T].
   * @param processor The result processor after we have deserialized the result to [T].
   */
  fun <T : RemoteInfo> parse(text: String, clazz: Class<T>, processor: ServerRequestProcessor<T>)

  /**
   * Processes the server result of response with list of object of the model List<[T]>.
   *
   * @param text The result of a request.
   * @param clazz The class of transferable object [T].
   * @param processor The result processor after we have deserialized the result to list of [T].
   */
  fun <T : RemoteInfo> parseSeq(text: String, clazz: Class<T>, processor: ServerRequestProcessor<T>)
}
