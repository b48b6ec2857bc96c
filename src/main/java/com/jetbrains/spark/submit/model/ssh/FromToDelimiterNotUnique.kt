/*
 * Signals a path entry that holds the client-to-host delimiter more than once.
 */
package com.jetbrains.spark.submit.model.ssh

class FromToDelimiterNotUnique(s: String) : ParseSparkPathException(s, "String must contains just one '~=>' delimiter")
