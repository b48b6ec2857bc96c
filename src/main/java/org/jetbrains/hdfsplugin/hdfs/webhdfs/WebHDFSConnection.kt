/*
 * Contract for a WebHDFS client, where each file-system operation takes HDFS path strings and
 * returns a String. Every method declares MalformedURLException, IOException and
 * AuthenticationException through @Throws, so Java callers see them as checked exceptions.
 * WebHDFSConnectionFactory.getConnection hands out a KerberosWebHDFSConnection or a
 * PseudoWebHDFSConnection typed as this interface, so callers only code against it. Content goes
 * in through InputStream arguments for append and create. open instead takes an OutputStream along
 * with an offset and a length.
 */
package org.jetbrains.hdfsplugin.hdfs.webhdfs

import org.apache.hadoop.security.authentication.client.AuthenticationException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.MalformedURLException

interface WebHDFSConnection {

    //None idempotent methods

    @Throws(MalformedURLException::class, IOException::class, AuthenticationException::class)
    fun append(path: String, `is`: InputStream): String

    /**
     * Takes its content as an InputStream, like append, whose parameter is quoted in backticks
     * because is is a Kotlin keyword.
     */
    @Throws(MalformedURLException::class, IOException::class, AuthenticationException::class)
    fun create(path: String, stream: InputStream): String

    @Throws(MalformedURLException::class, IOException::class, AuthenticationException::class)
    fun mkdirs(path: String): String

    @Throws(MalformedURLException::class, IOException::class, AuthenticationException::class)
    fun createSymLink(srcPath: String, destPath: String): String

    @Throws(MalformedURLException::class, IOException::class, AuthenticationException::class)
    fun rename(srcPath: String, destPath: String): String

    @Throws(MalformedURLException::class, IOException::class, AuthenticationException::class)
    fun setPermission(path: String): String

    @Throws(MalformedURLException::class, IOException::class, AuthenticationException::class)
    fun setOwner(path: String): String

    @Throws(MalformedURLException::class, IOException::class, AuthenticationException::class)
    fun setReplication(path: String): String

    @Throws(MalformedURLException::class, IOException::class, AuthenticationException::class)
    fun setTimes(path: String): String

    @Throws(MalformedURLException::class, IOException::class, AuthenticationException::class)
    fun delete(path: String): String

    /**
     * offset is a Long and length an Int, so one call can start anywhere in a large file but its
     * length can be at most Int.MAX_VALUE.
     */
    @Throws(MalformedURLException::class, IOException::class, AuthenticationException::class)
    fun open(path: String, os: OutputStream, offset: Long, length: Int): String

    @Throws(MalformedURLException::class, IOException::class, AuthenticationException::class)
    fun getContentSummary(path: String): String

    @Throws(MalformedURLException::class, IOException::class, AuthenticationException::class)
    fun listStatus(path: String): String

    @Throws(MalformedURLException::class, IOException::class, AuthenticationException::class)
    fun getFileStatus(path: String): String

    @Throws(MalformedURLException::class, IOException::class, AuthenticationException::class)
    fun getFileCheckSum(path: String): String

    /**
     * These are read-only properties, so implementations only have to supply getters, which Java
     * sees as getHomeDirectory and getBaseUrl.
     */
    val homeDirectory: String

    val baseUrl: String
}
