package com.jetbrains.bigdatatools.util

/**
 * Marker for internal-only features.
 */
interface InternalFeature
