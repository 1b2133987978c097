/*
 * Plain data holder for an update's type, description and download address, all kept as strings.
 */
package com.rallerel.blued.model;

public class UpdateResult {
    public String type;// 更新的类型
    public String description;// 更新描述
    public String download_url;// 更新包下载地址

}
