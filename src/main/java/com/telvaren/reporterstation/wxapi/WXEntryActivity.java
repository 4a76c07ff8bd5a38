/*
 * Receives WeChat SDK callbacks by registering the app ID and handing the launching intent to the
 * SDK, which reports back through onReq or onResp. onResp turns the response's error code into a
 * localized message and a stored flag saying whether the share succeeded. It then shows the
 * message as a toast and finishes the activity. For a login response it also keeps the auth code
 * in a field. onNewIntent repeats the handling when an existing instance is reused.
 */
package com.telvaren.reporterstation.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sdsmdg.tastytoast.TastyToast;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.util.ReporterSP;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";
    private IWXAPI api;
    private String WX_CODE;
    public static final String WEIXIN_PAY_SUCCESS_ACTION = "weixin_pay_success_action";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same app ID goes to both the factory and registerApp before handleIntent parses the
        // intent.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery before the SDK reads it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        String openId = resp.openId;// 授权的openId
        // The cast to SendAuth.Resp is done only when the type is COMMAND_SENDAUTH, since other
        // response types are different classes.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// 登录类型
            SendAuth.Resp sendAuthRep = (SendAuth.Resp) resp;
            WX_CODE = sendAuthRep.code;
            System.out.println("openId:" + openId);
        }

        String result;
        // Only ERR_OK stores true; cancel, denial and any unlisted code store false, so the flag
        // always reflects the latest response.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = getResources().getString(R.string.errcode_success);
                ReporterSP.getInstance(this).setIsShareSucess(true);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ReporterSP.getInstance(this).setIsShareSucess(false);
                result = getResources().getString(R.string.errcode_cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ReporterSP.getInstance(this).setIsShareSucess(false);
                result = getResources().getString(R.string.errcode_deny);
                break;
            default:
                ReporterSP.getInstance(this).setIsShareSucess(false);
                result = getResources().getString(R.string.errcode_unknown);
                break;
        }

        Log.e("onResp", "onResp:   " + result);
        TastyToast.makeText(this, result, TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
        // Finishes straight after the toast, so each response closes the activity.
        finish();
    }

}
