/*
 * Holds the Hadoop icon, loaded once from "/hadoop.svg".
 */
package icons

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

object HadoopIcons {
  val HADOOP_ICON: Icon = IconLoader.getIcon("/hadoop.svg")
}
