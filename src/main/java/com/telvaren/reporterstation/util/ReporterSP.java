/*
 * Stores the app's user settings and login state in one private SharedPreferences file and hands
 * them out through a lazily created singleton. Each public getter or setter pairs with a private
 * key constant and goes through typed helpers that fetch the preferences afresh and write with
 * commit, so a value is written synchronously before the setter returns. String setters remove the
 * key when given null, and string getters return null for a missing key. A photo list is kept as a
 * count plus one string per index, and getDataFolder picks a folder on external storage or in
 * internal storage.
 */
package com.telvaren.reporterstation.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.telvaren.reporterstation.MyApp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ReporterSP {

    /**
     * Public relative path meant for getDataFolder, which resolves it under external storage when
     * that storage is mounted.
     */
    public final static String DATA_FOLDER = "diyiketang/data";// 保存的数据文件夹
    private final static String SETTING_FILE = "diyiketang_setting";


    private final static String USERID = "userId";
    private final static String FIRSTLOCAL = "firstlocal";
    private final static String LOACAL = "mlocal";
    private final static String LOGIN_NAME = "login_name";
    private final static String NICKNAME = "nickname";
    private final static String INFORMATION_ID = "informationId";
    private final static String PHOTO_URL = "photo_url";
    private final static String THIRD_OPENID = "third_openid";
    private final static String THIRD_NICKNAME = "third_nickname";
    private final static String THIRD_LOGO = "third_logo";
    private final static String THIRDTYPE = "thirdType";
    private final static String SIGN = "sign";
    /**
     * PHONE is stored under the key text "photo", which is distinct from the PHOTO_URL key.
     */
    private final static String PHONE = "photo";
    private final static String INTERVIEW_COMPANY_ID = "comId";
    private final static String LOGIN_TOKEN = "login_token";
    private final static String LOGIN_NICKNAME = "login_nickname";
    private final static String LOGIN_PSW = "login_psw";
    private final static String ISBUSINESS = "isBusiness";//普通用户 还是 商户
    private final static String ISSHARE_SUCESS = "isshare_sucess";
    private final static String NEW_FRIEND = "new_friend";
    private final static String NEW_COMMENT = "new_comment";
    private final static String NEW_HOME = "new_home";
    private final static String ISFIRSTSEND = "isfirstsend";//是否是使用该app后第一次发表资讯
    private final static String APP_VERSION = "app_version";
    /**
     * Prefix for indexed entries: item i is stored under this text followed by i, for example
     * photo_list0 and photo_list1.
     */
    private final static String PHOTO_LIST = "photo_list";
    /**
     * Count of entries last saved by savePhotoList; it bounds how many indexed keys getPhotoList
     * reads.
     */
    private final static String PHOTO_LIST_SIZE = "photo_list_size";

    private Context mContext;

    /**
     * Single shared instance created by getInstance.
     */
    static ReporterSP setting;


    private final static String TAG = ReporterSP.class.getSimpleName();

    private ReporterSP(Context context) {
        this.mContext = context;
    }

    /**
     * Created on the first call from the application context of MyApp rather than from the passed
     * context, so the instance never holds an Activity.
     */
    public static ReporterSP getInstance(Context context) {
        if (setting == null) {
            setting = new ReporterSP(MyApp.getInstance().getApplicationContext());
        }
        return setting;
    }

    /**
     * Looked up by name on every access; MODE_PRIVATE makes the file readable only by this app.
     */
    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
    }


    private void setKeyValue(String key, String value) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        // A null value deletes the key, so the matching getter returns null again.
        if (value == null) {
            edit.remove(key);
        } else {
            edit.putString(key, value);
        }
        // commit writes synchronously on the calling thread, unlike apply.
        edit.commit();
    }


    private String getKeyValue(String key) {
        SharedPreferences sp = getSharedPreferences();
        // Returns null when the key was never set or has been removed.
        return sp.getString(key, null);

    }


    private void setIntKeyValue(String key, int value) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        if (key == null) {
            edit.remove(key);
        } else {
            edit.putInt(key, value);
        }
        edit.commit();
    }

    private int getIntValue(String key) {
        SharedPreferences sp = getSharedPreferences();
        // Defaults to 0 when the key is absent.
        return sp.getInt(key, 0);
    }

    private int getIntValue(String key, int defvalue) {
        SharedPreferences sp = getSharedPreferences();
        return sp.getInt(key, defvalue);
    }

    private void setBooleanKeyValue(String key, boolean value) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    private boolean getBooleanValue(String key) {
        SharedPreferences sp = getSharedPreferences();
        // Defaults to false when the key is absent.
        return sp.getBoolean(key, false);
    }

    private boolean getBooleanValue(String key, boolean defvalue) {
        SharedPreferences sp = getSharedPreferences();
        return sp.getBoolean(key, defvalue);
    }

    /**
     * 本地缓存图片列表
     *
     * @param list
     */

    public void savePhotoList(ArrayList<String> list) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(PHOTO_LIST_SIZE, list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.remove(PHOTO_LIST + i);
            editor.putString(PHOTO_LIST + i, list.get(i));
        }
        editor.commit();
    }

    public ArrayList<String> getPhotoList() {
        SharedPreferences sp = getSharedPreferences();
        ArrayList<String> list = new ArrayList<>();
        list.clear();
        // An absent size gives 0 and an empty list; a missing indexed key adds a null element.
        int size = sp.getInt(PHOTO_LIST_SIZE, 0);
        for (int i = 0; i < size; i++) {
            list.add(getKeyValue(PHOTO_LIST + i));
        }
        return list;
    }


    private void writeData2file(File writefile, String data) {
        // The existing file is deleted first, so the append-mode open below starts from an empty
        // file; with null or empty data, the file simply ends up removed.
        if (writefile.exists()) {
            writefile.delete();
        }
        if (TextUtils.isEmpty(data)) {

        } else {
            BufferedWriter bw = null;
            try {
                // Write errors are printed and swallowed, and the caller gets no signal of
                // failure.
                OutputStreamWriter os = new OutputStreamWriter(
                        new FileOutputStream(writefile, true), "UTF-8");
                bw = new BufferedWriter(os);
                bw.write(data);
                bw.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns only the first line of the file, or null when the file is empty, cannot be opened,
     * or reading fails.
     */
    private String readDataFormFile(File readfile) {
        String data = null;
        BufferedReader br = null;
        try {
            InputStreamReader is = new InputStreamReader(new
                    FileInputStream(readfile), "UTF-8");
            br = new BufferedReader(is);
            data = br.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null)
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return data;
    }


    public File getDataFolder(String dataFolderPath) {
        File folder;
        // Uses the external storage directory joined with dataFolderPath when external storage is
        // mounted; otherwise it uses the app's internal files directory and ignores
        // dataFolderPath.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sd = Environment.getExternalStorageDirectory();
            folder = new File(sd, dataFolderPath);
            // Missing folders are created before the File is returned.
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } else {
            folder = mContext.getFilesDir();
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
        return folder;
    }


    /**
     * Passing null clears the stored user id.
     */
    public void setUserId(String userId) {
        setKeyValue(USERID, userId);
    }

    public String getUserId() {
        return getKeyValue(USERID);
    }

    public void setFirstLocal(String local) {
        setKeyValue(FIRSTLOCAL, local);
    }


    public String getFirstLocal() {
        return getKeyValue(FIRSTLOCAL);
    }

    public void setLocal(String local) {
        setKeyValue(LOACAL, local);
    }


    public String getLocal() {
        return getKeyValue(LOACAL);
    }


    public void setLoginName(String loginName) {
        setKeyValue(LOGIN_NAME, loginName);
    }

    public String getLoginName() {
        return getKeyValue(LOGIN_NAME);
    }

    /**
     * Writes the NICKNAME key that getNickName reads; LOGIN_NICKNAME is a separate entry.
     */
    public void setNiceName(String nickName) {
        setKeyValue(NICKNAME, nickName);
    }

    public String getNickName() {
        return getKeyValue(NICKNAME);
    }

    public void setUserPhotoUrl(String photourl) {
        setKeyValue(PHOTO_URL, photourl);
    }

    public String getUserPhotoUrl() {
        return getKeyValue(PHOTO_URL);
    }

    public void setInterviewCompanyId(String companyId) {
        setKeyValue(INTERVIEW_COMPANY_ID, companyId);
    }

    public String getInterviewCompanyId() {
        return getKeyValue(INTERVIEW_COMPANY_ID);
    }

    public String getPhone() {
        return getKeyValue(PHONE);
    }

    public void setPhone(String phone) {
        setKeyValue(PHONE, phone);
    }


    public String getSign() {
        return getKeyValue(SIGN);
    }

    public void setSign(String sign) {
        setKeyValue(SIGN, sign);
    }


    public void setLoginToken(String loginToken) {
        setKeyValue(LOGIN_TOKEN, loginToken);
    }

    public String getLoginToken() {
        return getKeyValue(LOGIN_TOKEN);
    }

    public void setInformationId(String intermationid) {
        setKeyValue(INFORMATION_ID, intermationid);
    }

    public String getInformationId() {
        return getKeyValue(INFORMATION_ID);
    }

    public void setLoginPsw(String loginPsw) {
        setKeyValue(LOGIN_PSW, loginPsw);
    }

    public String getLoginPsw() {
        return getKeyValue(LOGIN_PSW);
    }


    /**
     * The boolean flags below read false until they are first set; only getIsFirstSend defaults to
     * true.
     */
    public void setIsBusiness(boolean isbusiness) {
        setBooleanKeyValue(ISBUSINESS, isbusiness);
    }

    public boolean getIsBusiness() {
        return getBooleanValue(ISBUSINESS, false);
    }

    public void setIsShareSucess(boolean isSucess) {
        setBooleanKeyValue(ISSHARE_SUCESS, isSucess);
    }

    public boolean getIsShareSucess() {
        return getBooleanValue(ISSHARE_SUCESS, false);
    }


    public void setIsFirstSend(boolean isfirstsend) {
        setBooleanKeyValue(ISFIRSTSEND, isfirstsend);
    }

    public boolean getIsFirstSend() {
        // Defaults to true, so it reads as a first send until setIsFirstSend(false) is stored.
        return getBooleanValue(ISFIRSTSEND, true);
    }

    public void setNewFriend(boolean hasnewfriend) {
        setBooleanKeyValue(NEW_FRIEND, hasnewfriend);
    }

    public boolean getNewFriend() {
        return getBooleanValue(NEW_FRIEND, false);
    }

    public void setNewComment(boolean hasnewcomment) {
        setBooleanKeyValue(NEW_COMMENT, hasnewcomment);
    }

    public boolean getNewComment() {
        return getBooleanValue(NEW_COMMENT, false);
    }

    public void setNewHome(boolean hasnewhome) {
        setBooleanKeyValue(NEW_HOME, hasnewhome);
    }

    public boolean getNewHome() {
        return getBooleanValue(NEW_HOME, false);
    }

    public String getLoginNickname() {
        return getKeyValue(LOGIN_NICKNAME);
    }

    public void setLoginNickname(String loginNickname) {
        setKeyValue(LOGIN_NICKNAME, loginNickname);
    }

    public String getAppVersion() {
        return getKeyValue(APP_VERSION);
    }

    public void setAppVersion(String appVersion) {
        setKeyValue(APP_VERSION, appVersion);
    }

    /**
     * The third-party account fields follow the same rule as the other string setters: null clears
     * them.
     */
    public void setThirdNickname(String nickname) {
        setKeyValue(ReporterSP.THIRD_NICKNAME, nickname);
    }

    public String getThirdNickname() {
        return getKeyValue(ReporterSP.THIRD_NICKNAME);
    }

    public void setThirdLogo(String logo) {
        setKeyValue(ReporterSP.THIRD_LOGO, logo);
    }

    public String getThirdLogo() {
        return getKeyValue(ReporterSP.THIRD_LOGO);
    }

    public void setThirdOpenid(String openid) {
        setKeyValue(ReporterSP.THIRD_OPENID, openid);
    }

    public String getThirdOpenid() {
        return getKeyValue(ReporterSP.THIRD_OPENID);
    }

    public int getThirdType() {
        // Returns -1 when no type has been stored, so 0 is a real stored value and does not mean
        // "unset".
        return getIntValue(THIRDTYPE, -1);
    }

    public void setThirdType(int thirdtype) {
        setIntKeyValue(THIRDTYPE, thirdtype);
    }
}
