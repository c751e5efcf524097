/*
 * Receives WeChat SDK callbacks in a short-lived Activity: onCreate builds the API and hands it
 * the launching intent, while onNewIntent hands over later intents. onResp routes each response by
 * its type: login codes go to JointLoginUtil, payment results show a toast, and any other type is
 * recorded as a share result in CommonShareUtils.
 */
package com.ralvivo.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvivo.app.R;
import com.ralvivo.app.entity.ThirdLoginEntity;
import com.ralvivo.app.utils.CommonShareUtils;
import com.ralvivo.app.utils.JointLoginUtil;
import com.ralvivo.app.utils.WXUtil;
import com.ralvivo.app.widget.MyToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录、支付、分享回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mIWXAPI;//微信API

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxentry_layout);
		// mIWXAPI must be set here, because onNewIntent reuses it without a null check.
		mIWXAPI = WXUtil.createWXAPI(this);
		mIWXAPI.handleIntent(getIntent(), this);

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent() returns the latest callback rather than the
		// launching one.
		setIntent(intent);
		
		// 必须调用此句话
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Type 1 responses are cast to SendAuth.Resp. Only the auth code is forwarded, under
		// message 203; error codes other than these three send nothing.
		if(resp.getType() == 1){
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					//用户拒绝授权
					JointLoginUtil.sendFailMessage("用户拒绝授权");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					//用户取消
					JointLoginUtil.sendFailMessage("用户取消");
					break;
				case BaseResp.ErrCode.ERR_OK:
					//允许
					String code = ((SendAuth.Resp) resp).code;
					ThirdLoginEntity thirdLoginEntity = new ThirdLoginEntity();
					thirdLoginEntity.setCode(code);
					JointLoginUtil.sendMessage(203,thirdLoginEntity);
					break;
			}
		}else if(resp.getType() == 5){
			// Payment results only produce a toast; unlisted error codes show nothing.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					MyToast.show(WXEntryActivity.this,"支付成功");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					MyToast.show(WXEntryActivity.this,"用户取消支付");
					break;
				case BaseResp.ErrCode.ERR_COMM:
					MyToast.show(WXEntryActivity.this,"支付失败");
					break;
			}
		}else{
			int result = 0;

			// The default branch means result is always set to a real string id before the toast
			// at the end.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					result = R.string.errcode_success;
					CommonShareUtils.setWXSharedCallBack(true);
					finish();
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					result = R.string.errcode_cancel;
					CommonShareUtils.setWXSharedCallBack(false);
					finish();
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					result = R.string.errcode_deny;
					CommonShareUtils.setWXSharedCallBack(false);
					finish();
					break;
				default:
					result = R.string.errcode_unknown;
					CommonShareUtils.setWXSharedCallBack(false);
					finish();
					break;
			}
			MyToast.show(this, getResources().getString(result));
		}
		// Runs for every response type, so the activity closes even when no case matched.
		finish();
	}
}
