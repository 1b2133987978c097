package unnamed;

/** Demo entity of the ahibernate demo (DatabaseDemoActivity). */
public class FirstTable {
    public int id;
    public String name;
    public int age;
}
