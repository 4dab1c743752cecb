package cyberix.desk;

import android.app.Application;
import android.os.Handler;

/** The application: keeps the hall's handler so that other screens can post to it. */
public class MyApp extends Application {

	private Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}
}
