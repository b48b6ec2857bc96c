/*
 * Thrown when a remote file's content cannot be obtained, after the user has been notified.
 */
package com.jetbrains.bigdatatools.rfs.view

class CannotLoadFileException : Exception()
