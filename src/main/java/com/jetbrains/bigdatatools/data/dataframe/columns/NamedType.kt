/*
 * Base type whose presentable name is fixed by the constructor argument.
 */
package com.jetbrains.bigdatatools.data.dataframe.columns

abstract class NamedType<T>(override val presentableName: String) : Type<T>()
