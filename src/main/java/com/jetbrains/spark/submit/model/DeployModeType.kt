package com.jetbrains.spark.submit.model

/**
 * Supported deployment types for Apache Spark
 *
 * __Deploy Mode__ determines where the Driver program of the application runs:
 * locally ([CLIENT]) or on one of the worker machines inside the cluster ([CLUSTER]).
 *
 * @property value Displayable form of the Deploy Mode's type.
 */
enum class DeployModeType(val value: String) {
    /**
     * The value is display text. The spark-submit option itself takes lowercase "client" or
     * "cluster".
     */
    CLIENT("Client"),
    CLUSTER("Cluster")
}
