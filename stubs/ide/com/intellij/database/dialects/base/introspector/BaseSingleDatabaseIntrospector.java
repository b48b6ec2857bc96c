// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database.dialects.base.introspector;

import com.intellij.database.Dbms;
import com.intellij.database.introspection.DBIntrospector;
import com.intellij.database.layoutedQueries.DBTransaction;
import com.intellij.database.model.ModelFactory;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import java.util.List;
import java.util.function.Consumer;

/** Introspects one database whose model root is R and whose schemas are S; the model is kept in memory. */
public abstract class BaseSingleDatabaseIntrospector<R, S> implements DBIntrospector {
  private static final Logger LOG = Logger.getInstance(BaseSingleDatabaseIntrospector.class);
  protected final Dbms dbms;
  protected final Project project;
  protected R model;
  protected ProgressIndicator progressIndicator = new EmptyProgressIndicator();

  protected BaseSingleDatabaseIntrospector(Dbms dbms, Project project, ModelFactory modelFactory) {
    this.dbms = dbms;
    this.project = project;
  }

  protected abstract void retrieveAndApplySchemas();
  protected abstract void introspectSchemasAuto(DBTransaction tran, List<S> schemas);
  protected abstract void introspectNamespacesInTran(DBTransaction tran);
  protected abstract AbstractDatabaseRetriever createDatabaseRetriever(DBTransaction transaction, R database);
  protected abstract AbstractSchemaRetriever createSchemaRetriever(DBTransaction transaction, S schema);

  protected void handleErrors(String what, Runnable body) {
    try { body.run(); }
    catch (RuntimeException e) { LOG.warn(what, e); }
  }

  protected void updateStatus(String status, String details) { progressIndicator.setText(status); }

  protected void inModel(Consumer<R> body) { if (model != null) body.accept(model); }

  public abstract static class AbstractDatabaseRetriever {
    protected final DBTransaction transaction;
    protected final Object database;

    protected AbstractDatabaseRetriever(BaseSingleDatabaseIntrospector<?, ?> introspector, DBTransaction transaction, Object database) {
      this.transaction = transaction;
      this.database = database;
    }

    public abstract void process();
  }

  public abstract static class AbstractSchemaRetriever {
    private final BaseSingleDatabaseIntrospector<?, ?> introspector;
    protected final DBTransaction transaction;
    protected final Object schema;

    protected AbstractSchemaRetriever(BaseSingleDatabaseIntrospector<?, ?> introspector, DBTransaction transaction, Object schema) {
      this.introspector = introspector;
      this.transaction = transaction;
      this.schema = schema;
    }

    protected ProgressIndicator getProgressIndicator() { return introspector.progressIndicator; }

    public abstract void process();
  }
}
