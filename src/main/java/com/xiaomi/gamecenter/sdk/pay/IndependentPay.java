/*
 * Payment entry point built around one shared static instance. init must run first: it checks its
 * arguments and creates the instance, which sets up ReporterUtils and HyDJ. pay then checks for a
 * service token and starts a CreateUniOrderTask with an Alipay or WeChat WAP callback, and that
 * callback reports back through the notify helpers.
 */
package com.xiaomi.gamecenter.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.protocol.ServiceToken;
import com.xiaomi.gamecenter.sdk.utils.ReporterUtils;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.purchase.OrderPurchase;

public class IndependentPay {
	private String payType;
	private static volatile IndependentPay instance;
	private String appKey;
	private String appId;
	PayListener listener;
	Activity activity;

	public IndependentPay(Activity activity,String appId,String appKey) {
		this.activity = activity;
		this.appId = appId;
		this.appKey = appKey;
		ReporterUtils.init(activity,appId);
		HyDJ.init(activity,appId,appKey);
	}

	/**
	 * Throws IllegalStateException until init has created the instance.
	 */
	public static IndependentPay getInstance() {
		if (instance == null) {
			throw new IllegalStateException("please IndependentPay.init() in application before use this method");
		}
		return instance;
	}

	static OrderPurchase createOrderPurchase(String miOrderId, String displayName, String feeValue) {
		OrderPurchase purchase = new OrderPurchase();
		purchase.setMiOrderId(miOrderId);
		purchase.setDisplayName(displayName);
		purchase.setFeeValue(feeValue);
		return purchase;
	}

	final void notifyFailure(int errorcode, String message) {
		if (listener != null) {
			listener.onFailure(errorcode, message);
		}
	}

	public static void init(Activity context,String appId,String appKey) {
		if (context  == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
			throw new IllegalStateException("context、appid 、appkey must not be null");
		}
		// Only the first call creates the instance; later calls with other arguments are still
		// validated but otherwise ignored.
		if (instance == null) {
			instance = new IndependentPay(context,appId,appKey);
		}
	}

	static void notifySuccess(IndependentPay pay) {
		if (pay.listener != null) {
			pay.listener.onSuccess();
		}
	}

	static void notifyError(IndependentPay pay, int errorcode, String message) {
		if (pay.listener != null) {
			pay.listener.onError(errorcode, message);
		}
	}

	public final void pay(MiBuyInfo buyInfo, String paytype,PayListener payListener) {
		// The listener is replaced on each call, so results of an earlier order still in progress
		// go to the newest listener.
		this.listener = payListener;
		this.payType = paytype;

		// Without a service token for the app, the listener gets onFailure(-1) and neither an
		// order task nor the report runs.
		if (ServiceToken.getServiceToken(appId) == null) {
			notifyFailure(-1, "ServiceToken is NULL");
			return;
		}
		switch (payType) {
		case "ALIPAY":
			new CreateUniOrderTask(activity,
					appId,
					appKey, buyInfo, "ALIPAY", new AlipayCallback(this)).execute();
			break;
		case "WXWAP":
			new CreateUniOrderTask(activity,
					appId,
					appKey, buyInfo, "WXWAP", new WxWapCallback(this)).execute();
			break;
		default:
			notifyFailure(-1,
					"UNKNOWN PAYMENT TYPE");
			break;
		}
		// The report runs after both supported types and also after an unknown type.
		ReporterUtils.getInstance().report(3088);
	}
}
