/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.b;

/**
 * App parameters: a channel id, b imei, c imsi, e app key, g app tag, h app version.
 */
public class c {

	public String a;

	public String b;

	public String c;

	public String e;

	public String g;

	public String h;
}
