/*
 * Kinds of SparkPath. Each name, lowercased and wrapped in braces, prefixes a serialized path.
 */
package com.jetbrains.spark.submit.model

enum class SparkPathType {
    FILE,
    ARTIFACT
}
