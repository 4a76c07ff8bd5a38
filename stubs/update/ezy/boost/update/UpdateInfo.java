// Stand-in for the ezy.boost.update library, written for this app (not the library's code).
package ezy.boost.update;

public class UpdateInfo {
    public boolean hasUpdate;
    public String updateContent;
    public int versionCode;
    public String versionName;
    public String url;
    public String md5;
    public long size;
    public boolean isForce;
    public boolean isIgnorable;
    public boolean isSilent;
}
