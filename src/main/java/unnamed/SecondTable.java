package unnamed;

/** Demo entity of the ahibernate demo (DatabaseDemoActivity). */
public class SecondTable {
    public int id;
    public String title;
    public double score;
    public boolean done;
}
