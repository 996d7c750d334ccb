/*
 * Example of the web page that hosts the applet, doing the page's part and no more:
 * it loads com.welremex.upload.GUI.Main and shows it in a window; each line read from
 * standard input is the page's script: "reset" calls reset(), any other line goes to
 * startTransfer(line). The page's callbacks are printed by the JSObject stand-in.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JFrame;

import com.welremex.upload.GUI.Main;

public class UploadPage {
	public static void main(String args[]) throws Exception {
		Main applet = new Main();
		applet.init();
		applet.start();
		JFrame frame = new JFrame("UploadPage");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet);
		frame.setSize(520, 80);
		frame.setVisible(true);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			if ("reset".equals(line.trim()))
				applet.reset();
			else
				applet.startTransfer(line);
		}
	}
}
