/*
 * Runs a stored Computable as a given Hadoop user by wrapping it in a PrivilegedAction passed to
 * UserGroupInformation.doAs.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers;

import com.intellij.openapi.util.Computable;

import java.security.PrivilegedAction;

import org.apache.hadoop.security.UserGroupInformation;

public class WithUgi<T> {
  private final UserGroupInformation myUgi;
  private final Computable<T> myComputable;

  public WithUgi(UserGroupInformation ugi, Computable<T> computable) {
    myUgi = ugi;
    myComputable = computable;
  }

  /**
   * Each call re-runs the computation and returns its result; nothing is cached.
   */
  public T calculate() {
    return myUgi.doAs(new PrivilegedAction<T>() {
      @Override
      public T run() {
        return myComputable.compute();
      }
    });
  }
}
