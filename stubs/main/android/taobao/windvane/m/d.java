/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.m;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Page event dispatch: every event of a page (id 3005 carries the page's event JSON
 * {"event":..., "param":{...}}) goes to all listeners.
 */
public class d {

	private static final d instance = new d();

	private final List<b> listeners = new CopyOnWriteArrayList<b>();

	public static d getInstance() {
		return instance;
	}

	public void addEventListener(b listener) {
		listeners.add(listener);
	}

	public void removeEventListener(b listener) {
		listeners.remove(listener);
	}

	public void onEvent(int id, a_2 event, Object... args) {
		for (b listener : listeners) {
			listener.onEvent(id, event, args);
		}
	}
}
