// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.components;

public interface ApplicationComponent extends BaseComponent {
}
