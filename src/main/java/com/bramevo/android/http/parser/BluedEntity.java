/*
 * Generic response model holding a list of data items, an extra block with paging info, a code and
 * message, and request metadata. The helpers read paging state from extra and treat a missing
 * extra as no more pages and a total of 0.
 */
package com.bramevo.android.http.parser;

import java.util.List;

public class BluedEntity<T, S extends BluedEntityBaseExtra> {
    public List<T> data;
    public S extra;
    public int code;
    public String message;


    public String request_id ;
    public String response_time ;
    public String request_time ;



    /** 获取列表数据是否还有下一页 */
    public boolean getHasMore() {
        if (extra != null) {
            if (extra.hasmore == -1) {
                return false;
            } else {
                return (extra.hasmore == 1);
            }
        }
        return false;
    }

    public int getAssemblyTotal() {
        if (extra != null && extra.total != 0) {
            return extra.total;
        }
        return 0;
    }

    public boolean isHasData(){
        return (data!=null && data.size()>0);
    }

}
