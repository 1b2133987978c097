/* Stand-in for the Kiwi face-tracking SDK: a named colour filter (name, resource path, description); no rendering. */
package com.kiwi.tracker.bean;

public class KwFilter {
    private String name;
    private String path;
    private String desc;

    public KwFilter() {
    }

    public KwFilter(String name, String path, String desc) {
        this.name = name;
        this.path = path;
        this.desc = desc;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    private String category;
    private String dir;

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getDir() { return dir; }
    public void setDir(String dir) { this.dir = dir; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
}
