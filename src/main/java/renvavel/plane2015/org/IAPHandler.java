/*
 * The handler is bound to the main looper, so a message sent from any thread reaches the toast and
 * dialog calls on the UI thread.
 */
package renvavel.plane2015.org;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the billing SDK's init result to the player and dismisses the wait dialog that
 * Plane2015.onCreate shows.
 */
public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;
	private Plane2015 context;

	public IAPHandler(Plane2015 context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored, and obj must be a String or the cast throws.
		if (msg.what == INIT_FINISH) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
			context.dismissProgressDialog();
		}
	}
}
