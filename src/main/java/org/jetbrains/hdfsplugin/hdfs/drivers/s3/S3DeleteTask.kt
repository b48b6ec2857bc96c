/*
 * Deletes everything under a path in the driver's S3 bucket. It walks the keys below the path's
 * full key and removes each object one request at a time, stopping once the indicator is canceled.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.s3

import com.amazonaws.services.s3.AmazonS3
import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsDeleteTask

class S3DeleteTask(private val myS3: AmazonS3,
                   private val driver: S3Driver, private val path: String) : RemoteFsDeleteTask(driver, path) {

  override fun run(indicator: ProgressIndicator) {
    val bucketName = driver.bucketName
    S3Utils.doRecursively(driver.getFullPath(path), bucketName, myS3, { s3ObjectSummary, _ ->
      indicator.text2 = s3ObjectSummary.key
      myS3.deleteObject(bucketName, s3ObjectSummary.key)
    }, { indicator.isCanceled })
  }
}
