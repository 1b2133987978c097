package com.rallerel.blued.ui.find.model;

import java.io.Serializable;
import java.util.List;

/**
 * The state of the user's "call me" promotion: call_status 1 running, 2 under review, 3 just
 * opened, 4 complete; the seconds left, the exposure multiple, how many saw it and who visited.
 */
public class CallMeStatusData implements Serializable {
    public int call_status;
    public int countdown;
    public float multiples;
    public int visits;
    public int promote_person_num;
    public List<Visitor> visitors;

    public static class Visitor implements Serializable {
        public String uid;
        public String avatar;
    }
}
