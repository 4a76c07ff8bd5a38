/*
 * Shows the signed-in user's profile and lets them replace their avatar. Each time the screen
 * resumes, it posts the stored user id and token and fills the rows from the reply. Tapping the
 * head row opens a popup to take a photo or pick one from the gallery, asking for permissions
 * first if needed. The image is cropped to a 360 by 360 square, written into the shared file
 * mFile, compressed and uploaded. The returned attachment id is then saved as the profile photo.
 * The auth and address rows only open once a profile reply has been stored in baseInfoBean.
 */
package com.telvaren.reporterstation.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.nanchen.compresshelper.CompressHelper;
import com.orhanobut.logger.Logger;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.BaseBean;
import com.telvaren.reporterstation.bean.BaseInfoBean;
import com.telvaren.reporterstation.bean.UploadImg;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.BitmapUtil;
import com.telvaren.reporterstation.util.GetImagePathUtil;
import com.telvaren.reporterstation.util.ReporterSP;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts both as the click listener for the popup's three buttons and as the EasyPermissions
 * callback target, so permission results come back into onPermissionsGranted.
 */
public class BaseInfoActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.icon)
    SimpleDraweeView icon;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.nick_name_rel)
    RelativeLayout nickNameRel;
    @BindView(R.id.sign_txt)
    TextView signTxt;
    @BindView(R.id.sign_text)
    TextView signText;
    @BindView(R.id.sign)
    RelativeLayout sign;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.real_name_state)
    TextView realNameState;
    @BindView(R.id.real_auth)
    RelativeLayout realAuth;
    @BindView(R.id.pwd_state)
    TextView pwdState;
    @BindView(R.id.pwd)
    RelativeLayout pwd;
    @BindView(R.id.right_icon2)
    ImageView rightIcon2;
    @BindView(R.id.location)
    RelativeLayout location;
    @BindView(R.id.right_icon3)
    ImageView rightIcon3;
    @BindView(R.id.account)
    RelativeLayout account;
    @BindView(R.id.right_icon1)
    ImageView rightIcon1;
    @BindView(R.id.head)
    RelativeLayout head;
    @BindView(R.id.right_icon5)
    ImageView rightIcon5;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.right_icon4)
    ImageView rightIcon4;

    /**
     * Built once in onCreate and shown from the head row; it holds the take-photo, choose-photo
     * and cancel buttons.
     */
    private PopupWindow popWindow;
    /**
     * A single JPEG path fixed when the activity is created. The camera writes into it, the crop
     * result overwrites it, it is the file handed to upload, and it is deleted after a successful
     * upload.
     */
    private File mFile;
    /**
     * Copies the server's authentication flag from the last successful fetch and is passed to the
     * password screen; false until a fetch succeeds.
     */
    private boolean isSettedPwd;
    /**
     * Holds either the server nickname or the generated fallback; it is null until the first
     * successful fetch.
     */
    private String mNickName;
    /**
     * Filesystem path resolved from the picked image URI on KitKat and above.
     */
    private String local_url;
    /**
     * Null until the first successful profile fetch; while it is null, the real-auth and location
     * rows do nothing.
     */
    private BaseInfoBean baseInfoBean;
    private String remark;

    /**
     * Request codes given to EasyPermissions; onPermissionsGranted switches on them to resume
     * whichever action asked.
     */
    private static final int CAMERA_PERMISSION = 111;
    private static final int ALBUM_PERMISSION = 222;
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so they must
     * stay distinct.
     */
    private static final int CAMERA_REQUEST = 0;
    private static final int CHOOSE_REQUEST = 1;
    private static final int CROP_REQUEST = 2;
    /**
     * Subfolder name passed to ReporterSP.getDataFolder to get the directory that holds mFile.
     */
    private static final String CAMERA_FILE = "jizhezhan/img";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup and mFile must exist before the head row can be tapped, since that click shows
        // the popup.
        initPopWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the rows after the user returns from the
        // name, sign, auth, password or address screens.
        requestInfo();
    }

    @OnClick({R.id.back, R.id.head, R.id.nick_name_rel, R.id.sign, R.id.real_auth, R.id.pwd, R.id.location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.head:
                // Anchored to the bottom of the window, full width, as set up in initPopWindow.
                popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.nick_name_rel:
                Intent intent2 = new Intent(this, ModifyName.class);
                intent2.putExtra("mNickName", mNickName);
                startActivity(intent2);
                break;
            case R.id.sign:
                Intent intent1 = new Intent(this, SignActivity.class);
                intent1.putExtra("remark", remark);
                startActivity(intent1);
                break;
            case R.id.real_auth:
                // The auth screen is prefilled from the stored profile, so the tap is ignored
                // until a fetch has succeeded.
                if (baseInfoBean == null) {
                    break;
                }
                startActivity(new Intent(this, AuthActivity.class)
                        .putExtra("name", baseInfoBean.getValue().getName())
                        .putExtra("idNumber", baseInfoBean.getValue().getIdNumber())
                        .putExtra("idcardType", baseInfoBean.getValue().getIdcardType()));
                break;
            case R.id.pwd:
                Intent intent = new Intent(this, PwdSetting.class);
                intent.putExtra("isSettedPwd", isSettedPwd);
                startActivity(intent);
                break;
            case R.id.location:
                if (baseInfoBean != null) {
                    selectAddress();
                }
                break;
        }
    }

    /**
     * Passes the saved country, state and city names so the address screen can start from them;
     * callers must make sure baseInfoBean is not null.
     */
    private void selectAddress() {
        Intent intent = new Intent(this, AddressCheckActivity.class);
        intent.putExtra("countryRegionName",baseInfoBean.getValue().getCountryRegionName());
        intent.putExtra("stateName",baseInfoBean.getValue().getStateName());
        intent.putExtra("cityName",baseInfoBean.getValue().getCityName());
        startActivity(intent);
    }

    private void initPopWindow() {
        File dir = ReporterSP.getInstance(MyApp.getContext()).getDataFolder(CAMERA_FILE);
        // The name is fixed at creation time, so every capture or crop in this activity instance
        // reuses the same path.
        String file = "IMG" + System.currentTimeMillis() + ".jpeg";
        mFile = new File(dir, file);

        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow, null);
        Button takephoto = contentView.findViewById(R.id.takephoto);
        Button choosephoto = contentView.findViewById(R.id.choosephoto);
        Button cancle = contentView.findViewById(R.id.cancle);

        takephoto.setOnClickListener(this);
        choosephoto.setOnClickListener(this);
        cancle.setOnClickListener(this);

        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the popup close
        // it; focusable lets it take back-key events.
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takephoto:
                // Storage permissions are asked for alongside the camera because the photo is
                // written to mFile.
                String[] prems = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // When the permissions are already granted the action starts at once; otherwise
                // they are requested, and onPermissionsGranted repeats the same launch.
                if (EasyPermissions.hasPermissions(getApplicationContext(), prems)) {
                    popWindow.dismiss();
                    Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera app write the full image into mFile instead of
                    // returning it in the result, which is why onActivityResult checks whether the
                    // file exists.
                    camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
                    startActivityForResult(camera_intent, CAMERA_REQUEST);
                } else {
                    EasyPermissions.requestPermissions(this, "拍照需要获取摄像头权限", CAMERA_PERMISSION, prems);
                }
                break;
            case R.id.choosephoto:
                String[] prems1 = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(getApplicationContext(), prems1)) {
                    popWindow.dismiss();
                    Intent choose_intent = new Intent();
                    // KitKat and above use the document picker; older versions fall back to
                    // GET_CONTENT.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        choose_intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    } else {
                        choose_intent.setAction(Intent.ACTION_GET_CONTENT);
                    }
                    choose_intent.setType("image/*");
                    startActivityForResult(choose_intent, CHOOSE_REQUEST);
                } else {
                    EasyPermissions.requestPermissions(this, "打开相册需要获取存储卡权限", ALBUM_PERMISSION, prems1);
                }
                break;
            case R.id.cancle:
                popWindow.dismiss();
                break;
        }
    }

    //  裁剪方法
    public void startPhotoZoom(Uri uri) {
        // Asks for a 1:1 crop scaled to 360 by 360. Because return-data is true, the result comes
        // back as a bitmap under the "data" extra, and CROP_REQUEST in onActivityResult reads it
        // there.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and above the URI is turned into a file path by GetImagePathUtil and
            // wrapped again as a file URI. That also covers the camera case, where the URI already
            // points at mFile.
            local_url = GetImagePathUtil.getPath(this, uri);
            final File file = new File(local_url);
            uri = Uri.fromFile(file);
        }

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what makes it call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Repeats the launch from onClick once the user grants the request, dismissing the popup
        // first.
        switch (requestCode) {
            case CAMERA_PERMISSION:
                popWindow.dismiss();
                Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
                startActivityForResult(camera_intent, CAMERA_REQUEST);
                break;
            case ALBUM_PERMISSION:
                popWindow.dismiss();
                Intent choose_intent = new Intent();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    choose_intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                } else {
                    choose_intent.setAction(Intent.ACTION_GET_CONTENT);
                }
                choose_intent.setType("image/*");
                startActivityForResult(choose_intent, CHOOSE_REQUEST);
                break;
        }
    }

    /**
     * A denial leaves the popup open and starts nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }

    /**
     * Posts the stored user id and login token. The request is tagged with this activity, so it
     * can be cancelled by that tag.
     */
    private void requestInfo() {
        PostRequest<String> request = OkGo.<String>post("http://api.reporter.example:8080/reportercenter-api/user/queryUserDataById")
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .tag(this);
        request.execute(new DialogCallback<String>(this) {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.e("onSuccess: " + response.body().toString());
                Logger.json(response.body());
                // The body is parsed twice: first into BaseBean only to read the success flag and
                // message, then, only on success, into the full BaseInfoBean.
                BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                if (baseBean.isSuccess()) {
                    baseInfoBean = new Gson().fromJson(response.body(), BaseInfoBean.class);
                    BaseInfoBean.ValueBean valueBean = baseInfoBean.getValue();
                    icon.setImageURI(Uri.parse(valueBean.getPhotoUrl()));
                    String id = valueBean.getId();
                    // An empty nickname is replaced by a guest label built from the last four
                    // characters of the id; for example, id "1020304050" gives the prefix plus
                    // "4050". This relies on the id having at least four characters.
                    if (!valueBean.getNickname().equals("")) {
                        nickName.setText(valueBean.getNickname());
                        mNickName = valueBean.getNickname();
                    } else {
                        // The same generated label is stored in mNickName, so the rename screen
                        // starts from what is shown.
                        nickName.setText("游客" + id.substring(id.length() - 4, id.length()));
                        mNickName = "游客" + id.substring(id.length() - 4, id.length());
                    }
                    remark = valueBean.getRemark();
                    signText.setText(remark);
                    // The three region names are joined with single spaces into one line.
                    tv_address.setText(valueBean.getCountryRegionName()+" "+valueBean.getStateName()+" "+valueBean.getCityName());
                    if (!valueBean.isIdentity()) {
                        realNameState.setText("未认证");
                    } else {
                        realNameState.setText("已认证");
                    }
                    // The authentication flag drives both the password row label and isSettedPwd;
                    // when it is set, the label is cleared.
                    if (!valueBean.isAuthentication()) {
                        pwdState.setText("未设置");
                        isSettedPwd = false;
                    } else {
                        pwdState.setText("");
                        isSettedPwd = true;
                    }
                    phone.setText(valueBean.getPhone());
                } else {
                    // A reply without success shows the server's own message and leaves the rows
                    // unchanged.
                    TastyToast.makeText(BaseInfoActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT, TastyToast.ERROR);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Any transport failure shows the same generic network toast.
                TastyToast.makeText(BaseInfoActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT, TastyToast.ERROR);
            }
        });
    }

    private void uploadImage(File file) {
        // The compressed copy, not mFile itself, is what gets sent; mFile stays in place until the
        // upload succeeds.
        file = CompressHelper.getDefault(this).compressToFile(file);
        PostRequest<GankResponse<UploadImg>> request = OkGo.<GankResponse<UploadImg>>post("http://api.reporter.example:8080/reportercenter-api/user/uploadPhoto")
                .tag(this)
                .params("file", file)
                .params("type", 0);
        request.execute(new DialogCallback<GankResponse<UploadImg>>(this) {
            @Override
            public void onSuccess(Response<GankResponse<UploadImg>> response) {
                // Only a successful reply updates the avatar; an unsuccessful body is ignored
                // without a message.
                if (response.body().isSuccess()) {
                    Log.e("image", "onSuccess: " + response.body().toString());
                    TastyToast.makeText(BaseInfoActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT, TastyToast.SUCCESS);
                    UploadImg uploadImg = response.body().value;
                    // Replaces the local thumbnail with the image at the server path.
                    icon.setImageURI(Uri.parse(uploadImg.getPath()));
                    // The upload alone does not change the profile; this second request stores the
                    // returned attachment id as the user's photo.
                    updateImage(uploadImg.getAttachFileId());
                    // Removing mFile after success is safe for later captures, because the camera
                    // and crop steps write it again at the same path.
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                }
            }

            @Override
            public void onError(Response<GankResponse<UploadImg>> response) {
                TastyToast.makeText(BaseInfoActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT, TastyToast.ERROR);
            }
        });
    }

    private void updateImage(String attachFileId) {
        PostRequest<GankResponse> request = OkGo.<GankResponse>post("http://api.reporter.example:8080/reportercenter-api/user/updateAppUserById")
                .tag(this)
                .params("photo", attachFileId);
        request.execute(new DialogCallback<GankResponse>(this) {
            @Override
            public void onSuccess(Response<GankResponse> response) {
                // The success toast is shown only when the body reports success.
                if (response.body().isSuccess()) {
                    Log.e("image", "onSuccess: " + response.body().toString());
                    TastyToast.makeText(BaseInfoActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT, TastyToast.SUCCESS);
                }
            }

            @Override
            public void onError(Response<GankResponse> response) {
                TastyToast.makeText(BaseInfoActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT, TastyToast.ERROR);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 调用相机拍照
            case CAMERA_REQUEST:
                // The capture is judged by whether mFile exists rather than by resultCode, since
                // the camera writes straight into that file.
                if (mFile.exists()) {
                    Uri uri = Uri.fromFile(mFile);
                    startPhotoZoom(uri);
                }
                break;
            // 选择相册图片
            case CHOOSE_REQUEST:
                // The gallery returns the picked image as a URI in the result data, which is
                // passed on to the crop step.
                if (resultCode == RESULT_OK && data != null) {
                    Uri choose_uri = data.getData();
                    startPhotoZoom(choose_uri);
                }
                break;
            // 裁剪图片
            case CROP_REQUEST:
                // The cropped bitmap is written at JPEG quality 100 over mFile, replacing the
                // camera photo. A 300 by 300 thumbnail is then shown right away, and mFile is
                // uploaded.
                if (resultCode == RESULT_OK && data != null && data.getParcelableExtra("data") != null) {
                    Bitmap bitmap = data.getParcelableExtra("data");
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mFile));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.close();
                    } catch (IOException e) {
                        // An IO failure is only printed; the thumbnail and upload steps below
                        // still run.
                        e.printStackTrace();
                    }
                    bitmap = BitmapUtil.createBitmapThumbnail(bitmap, true, 300, 300);
                    icon.setImageBitmap(bitmap);
                    uploadImage(mFile);
                }
                break;
            // Request code 300 only logs the result code.
            case 300:
                Log.e("返回resultcode", resultCode + "");
                break;
        }
    }
}
