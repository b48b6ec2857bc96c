/*
 * Holds an entry's read, write and execute flags.
 */
package com.jetbrains.bigdatatools.rfs.driver

data class FilePermission(val readable: Boolean,
                          val writeable: Boolean,
                          val executable: Boolean)
