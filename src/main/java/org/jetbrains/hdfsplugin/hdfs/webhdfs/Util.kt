/*
 * Throws IllegalArgumentException with the given message when obj is null, and otherwise does
 * nothing.
 */
package org.jetbrains.hdfsplugin.hdfs.webhdfs

public fun assertNotNull(obj: Any?, message: String) {
        if (obj == null) {
            throw IllegalArgumentException(message)
        }
    }
