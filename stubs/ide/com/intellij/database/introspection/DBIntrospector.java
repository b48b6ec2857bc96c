// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database.introspection;

import com.intellij.database.Dbms;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.util.Version;
import com.intellij.openapi.project.Project;

public interface DBIntrospector {
  interface Factory {
    boolean isSupported(Version version);
    DBIntrospector createIntrospector(Dbms dbms, Project project, ModelFactory modelFactory);
    int getVersion(ObjectKind kind);
    boolean isOutdatedCheckSupported(BasicElement element);
  }
}
