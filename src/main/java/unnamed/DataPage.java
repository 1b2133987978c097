package unnamed;

import java.util.List;

/** An answer {code, message, data} without extra. */
public class DataPage<T> {
    public int code;
    public String message;
    public List<T> data;
}
