// Stand-in for the WeChat SDK's WXAPIFactory and the WeChat app behind it. A PayReq is answered unpaid:
// the app's wxapi.WXPayEntryActivity is started with a pay response of errCode -1, unless a test set
// another code with setPayErrCode. handleIntent hands that response to onResp. A share request is kept
// for a test to read.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private static int sPayErrCode = -1;
    private static BaseReq sLastReq;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    /**
     * checkSignature is ignored in this stub. In the real factory, true makes it check the
     * installed WeChat app's signature before talking to it.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    /** errCode of the following pay responses: -1 (unpaid) until a test sets 0 (paid) or -2 (cancel). */
    public static void setPayErrCode(int errCode) {
        sPayErrCode = errCode;
    }

    /** The last request sent (PayReq or SendMessageToWX.Req), or null. */
    public static BaseReq getLastReq() {
        return sLastReq;
    }

    private static class Api implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        Api(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof SendMessageToWX.Req) {
                sLastReq = req;
                return true;
            }
            if (req instanceof PayReq) {
                sLastReq = req;
                Intent intent = new Intent();
                intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
                intent.putExtra(EXTRA_ERR_CODE, sPayErrCode);
                if (!(mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
                return true;
            }
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
                return false;
            }
            handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_COMMAND_TYPE, 0),
                    intent.getIntExtra(EXTRA_ERR_CODE, -1)));
            return true;
        }
    }
}
