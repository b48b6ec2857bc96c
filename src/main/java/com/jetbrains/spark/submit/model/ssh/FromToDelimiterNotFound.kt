/*
 * Signals a path entry that lacks the client-to-host delimiter.
 */
package com.jetbrains.spark.submit.model.ssh

class FromToDelimiterNotFound(s: String) : ParseSparkPathException(s, "Client-Host delimiter '~=>' is not found")
