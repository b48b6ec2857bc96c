// Stand-in server for the Spark monitoring tool window (Spark itself, local mode): runs a few jobs and keeps its UI up.
package sparkdemo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.storage.StorageLevel;

/**
 * Args: [uiPort] [seconds to stay up after the jobs, 0 = until killed] [extra job every N seconds, 0 = none].
 * Prints "SPARK UI READY <port>" once the jobs ran.
 */
public class SparkMonitoringServer {
  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 4040;
    long stay = args.length > 1 ? Long.parseLong(args[1]) : 0;
    long every = args.length > 2 ? Long.parseLong(args[2]) : 0;
    SparkConf conf = new SparkConf().setMaster("local[2]").setAppName("BigDataTools demo")
      .set("spark.driver.host", "127.0.0.1").set("spark.driver.bindAddress", "127.0.0.1")
      .set("spark.ui.port", String.valueOf(port)).set("spark.port.maxRetries", "0")
      .set("spark.ui.showConsoleProgress", "false").set("spark.sql.shuffle.partitions", "2");
    SparkSession spark = SparkSession.builder().config(conf).getOrCreate();
    JavaSparkContext sc = JavaSparkContext.fromSparkContext(spark.sparkContext());

    sc.setJobGroup("demo", "count numbers", false);
    List<Integer> numbers = new ArrayList<>();
    for (int i = 0; i < 1000; i++) numbers.add(i);
    JavaRDD<Integer> rdd = sc.parallelize(numbers, 4).setName("numbers");
    rdd.persist(StorageLevel.MEMORY_ONLY());
    System.out.println("count: " + rdd.count());
    System.out.println("sum of squares: " + rdd.map(x -> (long) x * x).reduce(Long::sum));
    System.out.println("groups: " + rdd.mapToPair(x -> new scala.Tuple2<>(x % 10, 1)).reduceByKey(Integer::sum).count());

    sc.clearJobGroup();
    spark.createDataFrame(Arrays.asList(new Person("ann", 31), new Person("bob", 42), new Person("cid", 27)), Person.class)
      .createOrReplaceTempView("people");
    spark.sql("SELECT count(*) AS n, max(age) AS oldest FROM people WHERE age > 30").show();
    System.out.println("SPARK UI READY " + port);

    long started = System.currentTimeMillis();
    int extra = 0;
    while (stay <= 0 || System.currentTimeMillis() - started < stay * 1000) {
      Thread.sleep(every > 0 ? every * 1000 : 1000);
      if (every > 0) System.out.println("extra job " + (++extra) + ": " + rdd.filter(x -> x % 7 == 0).count());
    }
    spark.stop();
  }

  public static class Person implements java.io.Serializable {
    private String name;
    private int age;
    public Person() {}
    public Person(String name, int age) { this.name = name; this.age = age; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
  }
}
