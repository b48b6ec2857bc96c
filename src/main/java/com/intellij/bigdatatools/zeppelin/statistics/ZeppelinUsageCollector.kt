package com.intellij.bigdatatools.zeppelin.statistics

/**
 * The base of the Zeppelin usage collectors.
 */
abstract class ZeppelinUsageCollector
