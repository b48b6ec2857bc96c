// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;

/** Starts the process of startProcess; the caller attaches its console and calls startNotify. */
public abstract class CommandLineState implements RunProfileState {
  private final ExecutionEnvironment environment;

  protected CommandLineState(ExecutionEnvironment environment) { this.environment = environment; }

  public ExecutionEnvironment getEnvironment() { return environment; }

  protected abstract ProcessHandler startProcess() throws ExecutionException;

  public ExecutionResult execute(Executor executor, ProgramRunner<?> runner) throws ExecutionException {
    ProcessHandler handler = startProcess();
    return () -> handler;
  }
}
