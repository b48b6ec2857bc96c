/*
 * Fills the IDE's Spark database model from table and column metadata cached by
 * ZeppelinDatabaseCache. The schema list is fixed to one schema named "Zeppelin", and both
 * retrieveAndApplySchemas and introspectNamespacesInTran apply it through applySchemas. That
 * method marks the existing schemas, creates or reuses the listed one and drops the rest.
 * introspectSchemasAuto then runs ZeppelinSparkSchemaRetriever for each schema, which rebuilds
 * that schema's tables and columns from the cache entry found under the progress indicator's
 * title. Database-level retrieval does nothing, and the nested Factory builds the introspector for
 * any server version.
 */
package com.intellij.bigdatatools.zeppelin.ztools.database.introspector

import com.intellij.bigdatatools.zeppelin.ztools.database.controller.ZeppelinDatabaseCache
import com.intellij.bigdatatools.zeppelin.ztools.database.models.ZeppelinSparkColumn
import com.intellij.bigdatatools.zeppelin.ztools.database.models.ZeppelinSparkTable
import com.intellij.database.Dbms
import com.intellij.database.dialects.base.introspector.BaseSingleDatabaseIntrospector
import com.intellij.database.dialects.spark.model.SparkRoot
import com.intellij.database.dialects.spark.model.SparkSchema
import com.intellij.database.dialects.spark.model.SparkTable
import com.intellij.database.dialects.spark.model.SparkTableColumn
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.PerObjectVersion
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.properties.DataTypeFactory
import com.intellij.database.util.Version
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator
import com.intellij.openapi.project.Project
import java.util.Locale

class ZeppelinSparkIntrospector(project: Project, modelFactory: ModelFactory) : BaseSingleDatabaseIntrospector<SparkRoot, SparkSchema>(Dbms.SPARK, project, modelFactory) {
    public override fun retrieveAndApplySchemas() {
        val schemas = listOf(ZeppelinSchemaInfo(name = "Zeppelin"))
        applySchemas(schemas)
    }

    override fun introspectSchemasAuto(tran: DBTransaction, schemas: List<SparkSchema>) {
        for (it in schemas) {
            // Each schema is processed inside its own handleErrors block, labelled with that
            // schema's name.
            handleErrors("Introspect schema ${it.name}") {
                createSchemaRetriever(tran, it).process()
            }
        }
    }

    /**
     * Namespace introspection applies the same fixed one-schema list as retrieveAndApplySchemas.
     */
    override fun introspectNamespacesInTran(tran: DBTransaction) {
        val schemas = listOf(ZeppelinSchemaInfo(name = "Zeppelin"))

        applySchemas(schemas)
    }

    /**
     * The database retriever is empty, so all model content comes from the schema retriever.
     */
    override fun createDatabaseRetriever(transaction: DBTransaction, database: SparkRoot): AbstractDatabaseRetriever = object : AbstractDatabaseRetriever(this, transaction, database) {
        override fun process() {
        }
    }

    override fun createSchemaRetriever(transaction: DBTransaction, schema: SparkSchema): AbstractSchemaRetriever = ZeppelinSparkSchemaRetriever(transaction, schema)

    private fun applySchemas(schemas: List<ZeppelinSchemaInfo>) {
        updateStatus("introspecting schemas", "") // NON-NLS
        inModel { model ->
            val schemaContainer = model.schemas
            // Existing schemas are marked first and unlisted ones removed afterwards, so only the names in the list remain.
            schemaContainer.markChildrenAsSyncPending()
            schemas.forEach { schemaInfo: ZeppelinSchemaInfo ->
                val schema = schemaContainer.createOrGet(schemaInfo.name)
                // With the fixed list, the single schema "Zeppelin" is always flagged as current.
                schema.isCurrent = isCurrent(schemaInfo.name)
            }
            schemaContainer.removeSyncPendingChildren()
            schemaContainer.sort()
        }
    }

    private fun isCurrent(name: String): Boolean = name == "Zeppelin"

    class Factory : DBIntrospector.Factory {
        /**
         * Every version is reported as supported.
         */
        override fun isSupported(version: Version): Boolean {
            return true
        }

        override fun createIntrospector(dbms: Dbms, project: Project, modelFactory: ModelFactory): ZeppelinSparkIntrospector {
            return ZeppelinSparkIntrospector(project, modelFactory)
        }

        override fun getVersion(kind: ObjectKind): Int {
            // Object versions come from the shared VERSION object, looked up per object kind.
            return VERSION.get(kind)
        }

        /**
         * Outdated checks are turned off for every element, including null.
         */
        override fun isOutdatedCheckSupported(element: BasicElement?): Boolean {
            return false
        }

        object VERSION : PerObjectVersion()
    }

    private inner class ZeppelinSparkSchemaRetriever(transaction: DBTransaction, schema: SparkSchema) : AbstractSchemaRetriever(this@ZeppelinSparkIntrospector, transaction, schema) {
        override fun process() {
            // The title of the background indicator is used as the key of the cached databases
            val configId = (progressIndicator as? BackgroundableProcessIndicator)?.title

            // If the lookup returns null, orEmpty gives an empty list and the schema ends up with
            // no tables. Tables from all cached databases under that key are merged into one flat
            // list.
            val zepTables = ZeppelinDatabaseCache.databases[configId].orEmpty().flatMap { it.tables }

            val sparkSchema = schema as SparkSchema
            // Clearing first means a table that is no longer in the cache does not stay in the
            // model after a refresh.
            sparkSchema.tables.clear()
            zepTables.forEach { zepTable: ZeppelinSparkTable ->
                val table = sparkSchema.tables.createOrGet(zepTable.name) as SparkTable
                zepTable.columns.forEach { zepColumn: ZeppelinSparkColumn ->
                    val sqlColumn = table.columns.createOrGet(zepColumn.name) as SparkTableColumn
                    // Type names are upper-cased with Locale.ROOT before being parsed, so "string"
                    // becomes "STRING" whatever the default locale is.
                    sqlColumn.dataType = DataTypeFactory.of(zepColumn.dataType.toUpperCase(Locale.ROOT))
                }
            }
        }
    }
}
