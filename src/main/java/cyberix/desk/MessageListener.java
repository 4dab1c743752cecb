package cyberix.desk;

/**
 * Told the result of an operation the server answers with 850 (what: valueB, result: valueA, the reason text
 * when what is 2).
 */
public interface MessageListener {
	void onMessage(int what, int result, Object reason);
}
