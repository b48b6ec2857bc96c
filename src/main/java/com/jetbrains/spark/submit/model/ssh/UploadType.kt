/*
 * Upload kinds whose values form the braced prefix of SshPath strings.
 */
package com.jetbrains.spark.submit.model.ssh

enum class UploadType(val value: String) {
  HOST("Host"), LOCAL("Local"), ARTIFACT("Artifact")
}
