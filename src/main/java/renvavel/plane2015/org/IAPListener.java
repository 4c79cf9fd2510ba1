/*
 * Receives the purchase SDK's callbacks for init, ordering, querying and unsubscribing, and turns
 * each status code plus the returned map into a result text. Init results are handed to IAPHandler
 * as a Message. Billing results are passed to the native game through Plane2015.gotoTellCppResult.
 * Billing, query and unsubscribe callbacks each close the progress dialog that Plane2015 shows.
 * The constructor casts its Context to Plane2015, so it must be given that activity.
 */
package renvavel.plane2015.org;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener{
	
	private final String TAG = "IAPListener";
	private Plane2015 context;
	private IAPHandler iapHandler;
	
	public IAPListener(Context context, IAPHandler iapHandler) {
		// The cast throws ClassCastException if any Context other than a Plane2015 is passed.
		this.context =(Plane2015)context;
		this.iapHandler = iapHandler;
	}
	
	
	/**
	 * The SDK's apply and download hooks are left empty, so those stages trigger no action.
	 */
	public void onAfterApply() {
		
	}

	public void onAfterDownload() {
		
	}

	public void onBeforeApply() {
		
	}

	public void onBeforeDownload() {
		
	}

	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		String result = "初始化结果："+Purchase.getReason(code);
		// The init result text goes to IAPHandler as message INIT_FINISH, carried in obj.
		Message message = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		message.obj = result;
		message.sendToTarget();
	}

	/**
	 * Codes 102 and 104 both count as success. Each of LeftDay, OrderId, Paycode, TradeID and
	 * OrderType is appended only when it is non-blank, so LeftDay "3" with OrderId "A1" adds two
	 * comma-separated parts and nothing else.
	 */
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);
		//若购买成功,此处会收到回调
		if (code == 102 || code == 104) {
			// A null map still counts as a success; only the extra details are skipped.
			if (arg1 != null) {
				String leftday = (String) arg1.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0) {
					result = result + ","+ "剩余时间 ： " + leftday;
				}
				String inordernum = (String) arg1.get("OrderId");
				if (inordernum != null && inordernum.trim().length() != 0) {
					result = result + ","+ "OrderID ： " + inordernum;
				}
				String paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result = result + ","+ "Paycode:" + paycode;
				}
				
				String tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result = result + ","+ "tradeID:" + tradeID;
				}
				
				String ORDERTYPE = (String) arg1.get("OrderType");
				if (ORDERTYPE != null && ORDERTYPE.trim().length() != 0) {
					result = result + ","+ "ORDERTYPE:" + ORDERTYPE;
				}
			}
			// The native side gets the order index that checkFee stored in smsType, paired with
			// the outcome.
			context.gotoTellCppResult(true);
		} else {
			result = "订购结果：" + Purchase.getReason(code);
			context.gotoTellCppResult(false);
		}
		// The dialog is dismissed after both branches, so it closes whether the order succeeded or
		// failed.
		context.dismissProgressDialog();
		// The text only goes to standard output and is not shown to the player.
		System.out.println(result);
	}

	/**
	 * Only code 101 means the item is owned; any other code becomes the SDK's reason text. Nothing
	 * is sent to the native side.
	 */
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		if (code != 101) {
			result = "查询结果：" + Purchase.getReason(code);
		} else {
			String leftday = (String) arg1.get("LeftDay");
			if (leftday != null && leftday.trim().length() != 0) {
				result = result + ","+ "剩余时间 ： " + leftday;
			}
			String inordernum = (String) arg1.get("OrderId");
			if (inordernum != null && inordernum.trim().length() != 0) {
				result = result + ","+ "OrderID ： " + inordernum;
			}
			String paycode = (String) arg1.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0) {
				result = result + ","+ "Paycode:" + paycode;
			}
		}
		System.out.println(result);
		context.dismissProgressDialog();
	}

	/**
	 * This only prints the reason and closes the dialog; the native side is not told.
	 */
	public void onUnsubscribeFinish(int code) {
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
		context.dismissProgressDialog();
	}
}
