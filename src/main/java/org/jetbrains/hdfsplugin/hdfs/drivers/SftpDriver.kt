package org.jetbrains.hdfsplugin.hdfs.drivers

import java.nio.ByteBuffer
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible
import net.schmizz.sshj.sftp.FileAttributes

/**
 * Reads the first four serialized bytes as a big-endian int; fewer than four bytes throw.
 */
fun FileAttributes.getMask(): Int {
    val attrs = this.toBytes()
    return ByteBuffer.wrap(attrs).int
}

// Reads the non-public "ext" property of FileAttributes via reflection.
fun FileAttributes.getExt(): Map<String, String> {
    val prop = FileAttributes::class.memberProperties
        .find { it.name == "ext" }
    prop?.isAccessible = true
    // A missing "ext" property makes this cast throw.
    @Suppress("UNCHECKED_CAST")
    val myExt = prop?.get(this) as Map<String, String>
    prop!!.isAccessible = false
    return myExt
}
