// Stand-in for the IDE platform API (statistics): only what the plug-in calls.
package com.intellij.internal.statistic.eventLog.validator.rules.impl;

import com.intellij.internal.statistic.eventLog.validator.ValidationResultType;
import com.intellij.internal.statistic.eventLog.validator.rules.EventContext;

/** A rule that checks the values of the event fields tagged with its rule id. */
public abstract class CustomWhiteListRule {
  public abstract boolean acceptRuleId(String ruleId);

  protected abstract ValidationResultType doValidate(String data, EventContext context);

  public ValidationResultType validate(String data, EventContext context) { return doValidate(data, context); }
}
