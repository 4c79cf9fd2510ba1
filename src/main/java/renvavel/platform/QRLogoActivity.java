/*
 * A launch screen that forwards to Plane2015. In onStart it builds a handler, then either posts
 * LOGO_OVER at once for GAME_PLATFORM_SELF or starts a thread that sleeps 3000 ms before posting
 * it. The handler starts Plane2015 with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
 */
package renvavel.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import renvavel.plane2015.org.Plane2015;

/**移动的logo,用来隔开平台计费方式*/
public class QRLogoActivity extends Activity {
	private static final int LOGO_OVER = 1;
	
    private Handler handler=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
	protected void onStart(){
    	super.onStart();
    	// The handler must exist before the switch because logoOver sends to it. Because it is
    	// created on the main thread, the activity switch runs there even when logoThread posts
    	// the message.
    	handler = new Handler(){
			public void handleMessage(Message msg){
				switch (msg.what) {
				case LOGO_OVER:
					Intent i = new Intent(QRLogoActivity.this,Plane2015.class);
					  i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  startActivity(i);
					  finish();
					break;

				default:
					break;
				}
			}
		};
		switch (GamePlatform.getPlatform()) {
		case GamePlatform.GAME_PLATFORM_SELF:
			logoOver();
			break;
		default:
			new Thread(new logoThread()).start();

			break;
		}
        
    }
    public void logoOver()
   	{
   		Message msg = new Message();
   		msg.what = LOGO_OVER;
   		handler.sendMessage(msg);
   	}

   	public class logoThread implements Runnable
   	{
   		public void run()
   		{
   			try {
   				// If the sleep is interrupted, no message is sent and this screen stays open.
   				Thread.sleep(3000); 
   				logoOver();
   			} catch (InterruptedException e) {
   				e.printStackTrace();
   			}
   		}
   	}
}
