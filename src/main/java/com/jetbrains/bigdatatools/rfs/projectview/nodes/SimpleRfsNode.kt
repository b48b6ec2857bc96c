package com.jetbrains.bigdatatools.rfs.projectview.nodes

/**
 * Marks the nodes of the plain file tree (mounts, directories, files, file groups).
 */
interface SimpleRfsNode
