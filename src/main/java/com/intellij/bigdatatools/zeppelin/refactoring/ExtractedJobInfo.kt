/*
 * Carries an extracted job as three text blocks: imports, signature and code.
 */
package com.intellij.bigdatatools.zeppelin.refactoring

data class ExtractedJobInfo(val importsBlock:String,val signatureBlock:String,val codeBlock:String){

}
