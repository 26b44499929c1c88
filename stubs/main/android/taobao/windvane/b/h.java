/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.b;

/**
 * Remote config; keeps where the last update came from.
 */
public class h {

	public enum a_2 {
		WVConfigUpdateFromTypeCustom
	}

	private static final h instance = new h();

	private a_2 lastUpdateFrom;

	public static h getInstance() {
		return instance;
	}

	public void updateConfig(a_2 from) {
		lastUpdateFrom = from;
	}
}
