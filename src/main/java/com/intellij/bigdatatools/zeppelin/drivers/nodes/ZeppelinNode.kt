/*
 * Marker interface with no members, implemented by every Zeppelin tree node here.
 */
package com.intellij.bigdatatools.zeppelin.drivers.nodes

interface ZeppelinNode
