package unnamed;

import java.util.List;

/**
 * A page of a list answer: {code, message, data[], extra{hasmore}}.
 */
public class ListResponse<T> {
    public int code;
    public String message;
    public List<T> data;
    public Extra extra;

    public static class Extra {
        public int hasmore;
    }

    /** Whether the server says another page follows. */
    public boolean getHasMore() {
        return extra != null && extra.hasmore == 1;
    }
}
