/*
 * Stand-in for the browser Java plug-in's JavaScript bridge (the host of the applet).
 * getWindow gives a page window whose call prints each call, its name and arguments,
 * to standard output, as the page's script would receive it.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.Arrays;

public abstract class JSObject {
	public abstract Object call(String methodName, Object[] args);

	public static JSObject getWindow(Applet applet) {
		return new JSObject() {
			public Object call(String methodName, Object[] args) {
				System.out.println("window." + methodName + Arrays.toString(args));
				return null;
			}
		};
	}
}
