package net.cyberix.pk.session;

/**
 * The wealth multiplier of the current session: the server announces it (desk command 95, type
 * 8) as a text and a number; desk scores are multiplied by it and the title shows the text.
 */
public final class UserSession {
	private static UserSession instance;

	private long multiple = 1L;
	private String multipleText = "";

	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	/** Starts a new session with multiplier 1. */
	public static synchronized void init() {
		instance = new UserSession();
	}

	public static synchronized void release() {
		instance = null;
	}

	public long getMultiple() {
		return multiple;
	}

	public String getMultipleText() {
		return multipleText;
	}

	public void setWealthText(String text) {
		multipleText = text;
	}

	public void setWealthMultiple(long value) {
		multiple = value;
	}
}
