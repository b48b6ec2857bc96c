package com.intellij.bigdatatools.zeppelin.psi

import com.intellij.navigation.ItemPresentation
import javax.swing.Icon

/**
 * A fixed text and icons (the open icon when asked for it).
 */
class SimpleItemPresentation(private val text: String?,
                             private val location: String?,
                             private val icon: Icon?,
                             private val openIcon: Icon?) : ItemPresentation {
  override fun getPresentableText(): String? = text
  override fun getLocationString(): String? = location
  override fun getIcon(open: Boolean): Icon? = if (open) openIcon else icon
}
