// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.components;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Storage {
  String value() default "";
  String file() default "";
}
