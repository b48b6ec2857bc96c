// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;

/** A view provider of a file whose parts are written in other (template data) languages. */
public interface TemplateLanguageFileViewProvider extends FileViewProvider {
  /** The language the file's template data parts are written in. */
  Language getTemplateDataLanguage();
}
