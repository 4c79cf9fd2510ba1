/*
 * Stand-in for the billing SDK (the SDK and its billing service can't be had here). It answers
 * unpaid: init reports ready, and every order fails with no details.
 */
package mm.purchasesdk;

import android.content.Context;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int BILLING_UNAVAILABLE = 401;

	private static Purchase instance;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/**
	 * Both arguments are ignored here, while the real SDK keeps them to identify the app.
	 */
	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, int count, OnPurchaseListener listener) {
		listener.onBillingFinish(BILLING_UNAVAILABLE, null);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case BILLING_UNAVAILABLE:
			return "计费服务不可用";
		default:
			return "未知错误(" + code + ")";
		}
	}
}
