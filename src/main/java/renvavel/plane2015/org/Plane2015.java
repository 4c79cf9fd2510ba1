/*
 * Hosts the Cocos2d-x game, loads its native library and bridges in-app purchases. The static
 * sendCheckFeeMessage posts an order index to PayHandler. PayHandler calls checkFee, which records
 * smsType and orders mPaycode[index] through the shared Purchase using IAPListener. The listener
 * later calls gotoTellCppResult, which reports smsType and the outcome to nativeSmsResult. The
 * static fields cur_game and handler are set only in onCreate, so the static helpers depend on it
 * having run.
 */
package renvavel.plane2015.org;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import renvavel.utils.DateUtil;

public class Plane2015 extends Cocos2dxActivity{
	 /**
	  * This is the instance the static helpers use. Before onCreate it is null; getImei and
	  * IsNetworkAvailable catch the resulting exception and return "" and false.
	  */
	 private static Plane2015 cur_game = null;
	 public static Handler handler = null;
	 private ProgressDialog mProgressDialog;
	 /**
	  * Only one order index is held. A second order placed before the first callback overwrites
	  * it, and both results are then reported with the newer index.
	  */
	 public static int smsType = -1;
	 /**
	  * Indexed by the message's what value, so valid indexes are 0 to 9. A larger index throws
	  * inside checkFee's try, which catches and prints it, so no order is placed and no callback
	  * follows.
	  */
	 public static final String[] mPaycode = { "YOUR_PAYCODE_01","YOUR_PAYCODE_02","YOUR_PAYCODE_03","YOUR_PAYCODE_04",
		 "YOUR_PAYCODE_05","YOUR_PAYCODE_06","YOUR_PAYCODE_07","YOUR_PAYCODE_08",
		 "YOUR_PAYCODE_09","YOUR_PAYCODE_10"};
	 private static final String APPID = "YOUR_APP_ID";
	 private static final String APPKEY = "YOUR_APP_KEY";
	 private IAPListener mListener;
	 public static Purchase purchase;
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cur_game = this;
        //同步任务
  		handler = new PayHandler(this);
  		
  		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		
		IAPHandler iapHandler = new IAPHandler(Plane2015.this);
		// 实例化计费响应监听器，请参阅返回码文档获知特殊返回码的处理逻辑。
		mListener = new IAPListener(Plane2015.this, iapHandler);
		// 获取计费sdk的实例。
		purchase = Purchase.getInstance();
		// A failure here is only logged; init is still attempted.
		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 初始化sdk。
		try {
			// If init throws, onCreate returns here and skips the dialog, the keep-screen-on flag
			// and the volume stream setup.
			purchase.init(this, mListener);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The dialog stays up until dismissProgressDialog is called.
		showProgressDialog();
		
        //游戏一直都亮
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        //保证游戏中的声音是游戏的声音，而不是系统的声音
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

	@Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
         // Requests 5-6-5 RGB colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
         // buffer.
         glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
	//监听手机上的按键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first press of Back opens the dialog. Repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==0) {
			openExitDialog();
			result = true;
		}
		else
		{
			result =  super.onKeyDown(keyCode, event);
		}
		return result;
      }
 	/**
 	 * 结束游戏的确认框
 	 */
 	protected void openExitDialog()
 	{
 		AlertDialog.Builder build = new AlertDialog.Builder(this);
 		build.setMessage(R.string.is_exit);				 //setMessage可以是R.String的Id,也可以直接是字符串
 		build.setPositiveButton(R.string.confirm,		//setPositiveButton的Listener的参数可以是R.String的ID
 		new DialogInterface.OnClickListener()
 		{
 			@Override
 			public void onClick(DialogInterface dialogInterface, int i) {
 				dialogInterface.dismiss();
 				// This finishes cur_game, the most recently created instance, not necessarily the
 				// one that built this dialog.
 				cur_game.finish();
 			}
 			}
 		);
 		build.setNegativeButton(R.string.cancel,		//setNegativeButton的Listener的参数可以是R.String的ID
     		new DialogInterface.OnClickListener()
     		{
     			@Override
     			public void onClick(DialogInterface dialogInterface, int i) {
     				dialogInterface.dismiss();
     			}
     		}
     	);
 		build.create().show();
 	}

 	/**
 	 * Returns "" when the device ID is null or any exception occurs, for example when cur_game has
 	 * not been set.
 	 */
 	public static String getImei() {
 		String strResult = "";
 		try {
 			TelephonyManager  tm =(TelephonyManager) cur_game.getSystemService(Context.TELEPHONY_SERVICE); 
 			strResult =  tm.getDeviceId();	
 			if (strResult == null)
 				strResult = "";
 		}catch (Exception ex) {
 			ex.printStackTrace();
 		}
 		return strResult;
 	}

 	public static int getSignInDays() {
 		return DateUtil.getSignInDays();
 	}

	 //判断当前有没有网络
	 public static boolean IsNetworkAvailable()
	 {
		 try{
			 ConnectivityManager conn = (ConnectivityManager)cur_game.getSystemService(Context.CONNECTIVITY_SERVICE);
			 if(null != conn)
			 {
				 NetworkInfo info = conn.getActiveNetworkInfo();
				 // True only when there is an active network and it reports itself available.
				 if(info != null && info.isAvailable())
					 return true;
			 }
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		 return false;
	 }
	 
	 /**
	  * Recreates the dialog if it is null and avoids a second show while it is already visible.
	  */
	 private void showProgressDialog() {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setMessage("请稍候.....");
			}
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}

		public void dismissProgressDialog() {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
		/**
		 * Orders quantity 1 of the paycode at index type. The outcome arrives later in
		 * IAPListener.onBillingFinish, which reads back smsType.
		 */
		void checkFee( int type)
		{
			smsType =  type;
			try {
				purchase.order(cur_game, mPaycode[type], 1, mListener); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	 public static class PayHandler extends Handler
	 {
		 /**
		  * The weak reference keeps a queued message from holding the activity in memory.
		  */
		 WeakReference<Plane2015> mActivity;
		 PayHandler(Plane2015 activity)
		 {
			 mActivity = new WeakReference<Plane2015>(activity);
		 }
		 public void handleMessage(Message msg)
		 {
			 Plane2015 theActivity = mActivity.get();
			 // The message's what value is used directly as the paycode index.
			 theActivity.checkFee(msg.what);
		 }
	 }
	 
	 static{
			// Loaded when the class initialises, before nativeSmsResult can be called.
			System.loadLibrary("cocos2dcpp");
	 }
	 
	 private static native void nativeSmsResult(int msgID,  boolean is_success); //定义一个成员函数nativeSmsResult
		
		void gotoTellCppResult(boolean isSucess)
		{
			nativeSmsResult(smsType, isSucess);//计费回调
		}
 	/**
 	 * Posting to the handler created in onCreate makes checkFee run on that thread's looper,
 	 * whichever thread calls this. The call throws if onCreate has not yet set handler.
 	 */
 	public static void sendCheckFeeMessage(int msgwht)
 	{
 		Message msg = new Message();
 		msg.what =msgwht;
 		//通知主线程发送计费消息
 		handler.sendMessage(msg);
 	}
}
