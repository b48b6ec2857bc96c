/*
 * Builds the plugin's icon constants, including lock variants made by layering a lock over a base
 * icon. Each lock helper passes an Inscription (icon, x offset, y offset, ScaleFactor) to
 * createInscribedIcon, which stacks the base and every inscription into one LayeredIcon.
 * ScaleFactor subclasses turn each inscription icon into a ScalableIcon first: ValueFactor scales
 * it and IdFactor leaves its size unchanged.
 */
package com.jetbrains.bigdatatools.rfs.icons

import com.intellij.icons.AllIcons
import com.intellij.openapi.util.IconLoader
import com.intellij.openapi.util.ScalableIcon
import com.intellij.ui.AnimatedIcon
import com.intellij.ui.LayeredIcon
import com.intellij.ui.SizedIcon
import javax.swing.Icon

@Suppress("MagicNumber")
object RfsIcons {
  val LOCK: Icon = AllIcons.Nodes.Locked
  val ERROR_ICON: Icon = AllIcons.General.Error
  val REFRESH_ICON: Icon = AllIcons.Actions.Refresh
  val HDFS_MAIN_ICON: Icon = IconLoader.getIcon("hadoop.svg")
  val LOCAL_ICON: Icon = IconLoader.getIcon("local.svg")

  val DIRECTORY_ICON: Icon = AllIcons.Nodes.Package
  val DIRECTORY_LOCKED_ICON: ScalableIcon = createLockInscribed(AllIcons.Nodes.Package)
  val FILE_ICON: Icon = AllIcons.FileTypes.Any_type
  /**
   * This passes the width difference without the extra 3, so the lock's right edge lines up with
   * the base's right edge.
   */
  val FILE_LOCKED_ICON: ScalableIcon = createLockInscribed(AllIcons.FileTypes.Any_type, AllIcons.FileTypes.Any_type.iconWidth - LOCK.iconWidth)
  val CSV_ICON: Icon = IconLoader.getIcon("csv.svg")
  val CSV_LOCKED_ICON: ScalableIcon = createLockInscribed(CSV_ICON)
  val TSV_ICON: Icon = IconLoader.getIcon("tsv.svg")
  val TSV_LOCKED_ICON: ScalableIcon = createLockInscribed(TSV_ICON)
  val HADOOP_DIRECTORY_ICON: Icon = IconLoader.getIcon("remoteFS.svg")
  val HADOOP_DIRECTORY_LOCKED_ICON: ScalableIcon = createLockInscribed(HADOOP_DIRECTORY_ICON)

  val MOUNTED_ICON: Icon = IconLoader.getIcon("mounted.svg")
  val LOADING_ICON = AnimatedIcon.Default()
  val META_PART_ICON: Icon = AllIcons.Nodes.DataColumn


  /**
   * Horizontal offset is the width difference plus 3. For a 16-wide base and a 16-wide lock, that
   * gives x = 3.
   */
  fun createLockInscribed(base: Icon): ScalableIcon = createLockInscribed(base, base.iconWidth - LOCK.iconWidth + 3)

  /**
   * The vertical offset is fixed at 1, and IdFactor keeps the lock at its own size.
   */
  fun createLockInscribed(base: Icon, w: Int): ScalableIcon = createInscribedIcon(base, Inscription(LOCK, w, 1, IdFactor))

  data class Inscription(val icon: Icon, val w: Int, val h: Int, val factor: ScaleFactor)

  abstract class ScaleFactor {
    // A non-scalable icon is wrapped in a SizedIcon at its own dimensions, so every factor can
    // return a ScalableIcon.
    fun wrapIcon(icon: Icon): ScalableIcon = icon as? ScalableIcon ?: SizedIcon(icon, icon.iconWidth, icon.iconHeight)
    abstract fun scaleIcon(icon: Icon): ScalableIcon
  }

  class ValueFactor(private val f: Float) : ScaleFactor() {
    override fun scaleIcon(icon: Icon): ScalableIcon {
      val scaled: Icon = wrapIcon(icon).scale(f)
      // scale returns a plain Icon, so the result is wrapped again when it is not scalable.
      return scaled as? ScalableIcon ?: wrapIcon(scaled)
    }
  }

  private object IdFactor : ScaleFactor() {
    override fun scaleIcon(icon: Icon): ScalableIcon = wrapIcon(icon)
  }

  /** Layers each inscription's scaled icon over [base] at the inscription's offset. */
  fun createInscribedIcon(base: Icon, vararg inscriptions: Inscription): ScalableIcon {
    // Layer 0 holds the base and layers 1..n hold the inscriptions in argument order, so later
    // inscriptions paint on top.
    val layeredIcon = LayeredIcon(inscriptions.size + 1)

    layeredIcon.setIcon(base, 0)
    inscriptions.forEachIndexed { idx, (icon, w, h, fac) ->
      layeredIcon.setIcon(fac.scaleIcon(icon), idx + 1, w, h)
    }

    return layeredIcon
  }

  val VIEW_ACTION_ICON: Icon = AllIcons.Actions.Preview
  val SAVE: Icon = AllIcons.Actions.Menu_saveall
  val DOWNLOAD: Icon = AllIcons.Actions.Download
}
