package com.jetbrains.bigdatatools.data

/** Marker for remote objects whose declared properties are listed by [DataModelList]. */
interface RemoteInfo
