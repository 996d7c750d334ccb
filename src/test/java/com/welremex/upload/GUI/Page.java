package com.welremex.upload.GUI;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

import com.welremex.upload.control.ITransfer;
import com.welremex.upload.control.TransInfObj;

/** Test helper: does the page's part for Main and keeps what is printed, the page's callbacks included. */
public class Page {
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	static {
		final PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public synchronized void write(int b) {
				console.write(b);
				printed.write(b);
			}
		}, true));
	}
	public Main main;
	public JButton select, upload;
	public JProgressBar bar;

	public Page() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			main = new Main();
			main.init();
		});
		select = (JButton) main.getContentPane().getComponent(0);
		bar = (JProgressBar) main.getContentPane().getComponent(1);
		upload = (JButton) main.getContentPane().getComponent(2);
	}

	public static String printed() {
		synchronized (printed) {
			return new String(printed.toByteArray());
		}
	}

	public static void clear() {
		synchronized (printed) {
			printed.reset();
		}
	}

	/** A new local file of size random bytes. */
	public static File file(int size) throws Exception {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		File file = File.createTempFile("upload", ".bin");
		file.deleteOnExit();
		Files.write(file.toPath(), data);
		return file;
	}

	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
	}

	/** Clicks 选择文件 and approves file in the chooser, or cancels it when file is null. */
	public void choose(File file) throws Exception {
		clear();
		SwingUtilities.invokeLater(select::doClick);
		JFileChooser[] chooser = new JFileChooser[1];
		await(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog)
					chooser[0] = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
			return chooser[0] != null;
		});
		SwingUtilities.invokeAndWait(() -> {
			if (file == null) {
				chooser[0].cancelSelection();
			} else {
				chooser[0].setSelectedFile(file);
				chooser[0].approveSelection();
			}
		});
		await(() -> printed().contains("actionPerformed()"));
	}

	/** Runs swork with these settings for 127.0.0.1 as Main's 上传 does, to its end, and gives its bar. */
	public static JProgressBar transfer(ITransfer swork, int port, String username, String password, String filename, File file) throws Exception {
		TransInfObj obj = new TransInfObj();
		obj.setHostname("127.0.0.1");
		obj.setPort(port);
		obj.setUsername(username);
		obj.setPassword(password);
		obj.setFilename(filename);
		obj.setFile(file);
		JProgressBar bar = new JProgressBar();
		clear();
		swork.initTransfer(bar, obj, JSObject.getWindow(null));
		swork.execute();
		swork.get();
		return bar;
	}

	/** The page's settings, the file chosen and 上传 clicked; waits for 完成 or showComplete 0. */
	public void upload(String xml, File file) throws Exception {
		main.startTransfer(xml);
		choose(file);
		SwingUtilities.invokeAndWait(upload::doClick);
		await(() -> "完成".equals(upload.getText()) || printed().contains("showComplete[0]"));
	}
}
