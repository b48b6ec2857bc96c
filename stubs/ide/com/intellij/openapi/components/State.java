// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.components;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface State {
  String name();
  Storage[] storages() default {};
}
