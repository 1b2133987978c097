/* Stand-in for the Kiwi face-tracking SDK: a sticker's name, folder, thumbnail and download address; no rendering. */
package com.kiwi.tracker.bean.conf;

public class StickerConfig {
    /** The "no sticker" entry that sticker lists start with. */
    public static final StickerConfig NO_STICKER = new StickerConfig("none", "", "", "");

    private String name;
    private String dir;
    private String thumb;
    private String sourceUrl;
    private boolean downloaded;

    public StickerConfig() {
    }

    public StickerConfig(String name, String dir, String thumb, String sourceUrl) {
        this.name = name;
        this.dir = dir;
        this.thumb = thumb;
        this.sourceUrl = sourceUrl;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDir() { return dir; }
    public void setDir(String dir) { this.dir = dir; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getSourceUrl() { return sourceUrl; }
    public void setSourceUrl(String sourceUrl) { this.sourceUrl = sourceUrl; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }

    /** Takes over the other entry's folder, thumbnail and download address (same sticker, newer data). */
    public void update(StickerConfig other) {
        if (other == null) {
            return;
        }
        this.name = other.name;
        this.dir = other.dir;
        this.thumb = other.thumb;
        this.sourceUrl = other.sourceUrl;
    }
}
