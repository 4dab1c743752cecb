package cyberix.desk;

import android.app.Application;
import android.os.Handler;

/** The application: keeps the hall's handler. */
public class MyApp extends Application {

	private Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
