package unnamed;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

import java.util.List;

/** A page of a list answer {code, message, data[], extra} whose extra says whether more follow. */
public class PagedResponse<T, E extends BluedEntityBaseExtra> {
    public int code;
    public String message;
    public List<T> data;
    public E extra;

    public boolean getHasMore() {
        return extra != null && extra.hasmore == 1;
    }
}
