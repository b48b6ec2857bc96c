// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.module;

public interface ModifiableModuleModel {
  Module newModule(String filePath, String moduleTypeId);
  void disposeModule(Module module);
  void commit();
}
