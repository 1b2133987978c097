package unnamed;

import java.util.List;

/** A page of a feed list answer {code, message, data, extra}. */
public class FeedPage<T, E> {
    public int code;
    public String message;
    public List<T> data;
    public E extra;
}
