package com.jetbrains.spark.submit.model

/**
 * Refers to the different types of cluster managers that Apache Spark supports.
 *
 * @property value Displayable form of the listed cluster manager type.
 */
enum class ClusterManagerType(val value: String) {

    /**
     * Used if you submit a Spark application locally.
     */
    LOCAL("Local"),

    /**
     * Spark's built-in cluster manager, unlike the external managers listed below.
     */
    STANDALONE("Standalone"),

    MESOS("Apache Mesos"),

    YARN("Hadoop YARN"),

    KUBERNETES("Kubernetes"),

    NOMAD("Nomad")
}
