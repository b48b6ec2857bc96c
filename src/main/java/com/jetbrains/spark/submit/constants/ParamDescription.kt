/*
 * Holds constant help texts for spark-submit command-line options, each a plain string. Multi-line
 * texts are joined from pieces with embedded newline characters, so each keeps its line breaks
 * when displayed.
 */
package com.jetbrains.spark.submit.constants

object ParamDescription {
    const val MASTER = "spark://host:port, mesos://host:port, yarn,\n" +
            "k8s: //https://host:port, or local (Default: local[*])."
    /**
     * The quoted values are the lowercase forms the option takes, while DeployModeType displays
     * the same two modes capitalized.
     */
    const val DEPLOY_MODE = "Whether to launch the driver program locally (\"client\") or\n" +
            "on one of the worker machines inside the cluster (\"cluster\")."
    const val CLASS = "Your application's main class (for Java / Scala apps)."
    const val ARTIFACT_ARGS = "Run arguments for the artifact)."
    const val JARS = "Comma-separated list of jars to include on the driver\n" +
            "and executor classpaths."
    /**
     * Refers to the option described by REPOSITORIES. Each coordinate needs all three
     * colon-separated parts, for example groupId:artifactId:version.
     */
    const val PACKAGES = "Comma-separated list of maven coordinates of jars to include\n" +
            "on the driver and executor classpaths. Will search the local\n" +
            "maven repo, then maven central and any additional remote\n" +
            "repositories given by --repositories. The format for the\n" +
            "coordinates should be groupId:artifactId:version."
    /**
     * Entries leave out the version part that PACKAGES coordinates carry, so only
     * groupId:artifactId is matched.
     */
    const val EXCLUDE_PACKAGES = "Comma-separated list of groupId:artifactId, to exclude while\n" +
            "resolving the dependencies provided in --packages to avoid\n" +
            "dependency conflicts.\n"
    const val REPOSITORIES = " Comma-separated list of additional remote repositories to search for the maven coordinates given with --packages."
    const val PY_FILES = "Comma-separated list of .zip, .egg, or .py files to place\n" +
            "on the PYTHONPATH for Python apps."
    const val FILES = "Comma-separated list of files to be placed in the working\n" +
            "directory of each executor. File paths of these files\n" +
            "in executors can be accessed via SparkFiles.get(fileName)."
    const val CONF = "Arbitrary Spark configuration property."
    const val PROPERTIES_FILE = "Path to a file from which to load extra properties. If not\n" +
            "specified, this will look for conf/spark-defaults.conf.\n"
    /**
     * Sizes are a number with a unit suffix, as in 1000M or 2G. EXECUTOR_MEMORY uses the same
     * form.
     */
    const val DRIVER_MEMORY = "Memory for driver (e.g. 1000M, 2G)"
    const val DRIVER_JAVA_OPTIONS = "Extra Java options to pass to the driver."
    const val DRIVER_LIBRARY_PATH = "Extra library path entries to pass to the driver."
    /**
     * Jars given through the option described by JARS need not be repeated here.
     */
    const val DRIVER_CLASS_PATH = "Extra class path entries to pass to the driver. Note that\n" +
            "jars added with --jars are automatically included in the\n" +
            "classpath."
    const val EXECUTOR_MEMORY = "Memory per executor (e.g. 1000M, 2G) (Default: 1G)."
    /**
     * Cannot be combined with the options described by PRINCIPAL and KEYTAB.
     */
    const val PROXY__USER = "User to impersonate when submitting the application.\n" +
            "This argument does not work with --principal / --keytab."
    const val VERBOSE = "Print additional debug output."
    /**
     * Takes effect only when the deploy mode is cluster, matching DeployModeType.CLUSTER.
     */
    const val DRIVER_CORES = "Number of cores used by the driver, only in cluster mode\n" +
            "(Default: 1)."
    const val SUPERVISE = "If given, restarts the driver on failure."
    const val TOTAL_EXECUTOR_CORES = "Total cores for all executors."
    /**
     * The default depends on the cluster manager: one core under YARN, or every available worker
     * core in standalone mode.
     */
    const val EXECUTOR_CORES = "Number of cores per executor. (Default: 1 in YARN mode,\n" +
            "or all available cores on the worker in standalone mode)"
    const val QUEUE = "The YARN queue to submit to (Default: \"default\")."
    /**
     * NUM stands for the value given to this option, which acts as a floor on the initial executor
     * count under dynamic allocation.
     */
    const val NUM_EXECUTORS = "Number of executors to launch (Default: 2).\n" +
            "If dynamic allocation is enabled, the initial number of\n" +
            "executors will be at least NUM."
    const val ARCHIVES = "Comma separated list of archives to be extracted into the\n" +
            "working directory of each executor."
    const val PRINCIPAL = "Principal to be used to login to KDC, while running on\n" +
            "secure HDFS."
    /**
     * Pairs with PRINCIPAL, the principal that "specified above" refers to.
     */
    const val KEYTAB = "The full path to the file that contains the keytab for the\n" +
            "principal specified above. This keytab will be copied to\n" +
            "the node running the Application Master via the Secure\n" +
            "Distributed Cache, for renewing the login tickets and the\n" +
            "delegation tokens periodically."
}
