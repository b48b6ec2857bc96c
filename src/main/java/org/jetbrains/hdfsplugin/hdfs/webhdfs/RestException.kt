/*
 * Exception that carries a message plus the raw response text as a readable property.
 */
package org.jetbrains.hdfsplugin.hdfs.webhdfs

class RestException(code: Int, msg: String, val response: String) : Exception(msg) {
}
