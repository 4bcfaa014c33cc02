/*
 * Holds app update details: version name and code strings, branch, title, content and url, plus
 * integer flags for update type, prompt count, manual click and target store.
 */
package com.pelnemex.lifehelper.entity;

/**
 * 版本更新的相关信息
 */
public class UpdateInfoEntity {
    public String vn;
    public String vc;
    public String upgrade_branch;
    public String title;
    public String content;
    public String url;
    //1强制更新，2建议更新
    public int    upgrade_type;
    //表示已经提示更新3次，此字段保存在内存
    public int    versionCount;
    // 1自主点击升级，0不是
    public int    isClickUpdate;
    //升级版本(1:wx, 2:playstore)
    public int    upgrade_version;

    @Override
    public String toString() {
        // Prints only the text fields and upgrade_type; upgrade_branch, versionCount,
        // isClickUpdate and upgrade_version are left out.
        return "UpdateInfoEntity{" + "vn='" + vn + '\'' + ", vc='" + vc + '\'' + ", title='" + title + '\'' + ", " +
                "content='" + content + '\'' + ", url='" + url + '\'' + ", upgrade_type=" + upgrade_type + '}';
    }
}
