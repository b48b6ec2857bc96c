/*
 * Signals an entry whose braced prefix matches no UploadType value.
 */
package com.jetbrains.spark.submit.model.ssh

class TypeNotFoundException(s: String) : ParseSparkPathException(s, "Type not found, must be {Local} or {Host}")
