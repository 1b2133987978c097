/* Stand-in for the TuSDK camera/video SDK: the media-store record of a saved picture or video. */
package org.lasque.tusdk.core.utils.sqllite;

public class ImageSqlInfo {
    public long id;
    public String path;
    public String name;
    public long size;
    public long createDate;
}
