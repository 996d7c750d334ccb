package com.welremex.upload.control;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JProgressBar;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

import org.junit.jupiter.api.Test;

import com.welremex.upload.GUI.Page;

/** Needs the Samba share that .ci/run starts: smb://127.0.0.1/monitor, guest or smbtest:smbtest. */
class SmbTest {
	static final String SHARE = "smb://smbtest:smbtest@127.0.0.1";

	static byte[] remote(String filename) throws Exception {
		try (InputStream in = new SmbFileInputStream(SHARE + filename)) {
			byte[] data = new byte[100000];
			int n = 0, c;
			while ((c = in.read(data, n, data.length - n)) > 0)
				n += c;
			return Arrays.copyOf(data, n);
		}
	}

	static JProgressBar transfer(String username, String filename, File file) throws Exception {
		return Page.transfer(new LocalToSmb(), 0, username, username, filename, file);
	}

	@Test
	void guestUploadMakesFoldersThroughTheApplet() throws Exception {
		Page page = new Page();
		File file = Page.file(5000);
		String filename = "/monitor/" + System.nanoTime() + "/in/a.bin";
		page.upload("<transfer type=\"smb\" hostname=\"127.0.0.1\" filename=\"" + filename + "\"/>", file);
		assertEquals(100, page.bar.getValue());
		assertEquals("完成", page.upload.getText());
		assertTrue(Page.printed().contains("window.showComplete[1]"));
		assertTrue(Page.printed().contains("window.showComplete[2]"));
		assertArrayEquals(Files.readAllBytes(file.toPath()), remote(filename));
	}

	@Test
	void partialFileIsCompletedThenRefused() throws Exception {
		File file = Page.file(30000);
		byte[] data = Files.readAllBytes(file.toPath());
		String filename = "/monitor/" + System.nanoTime() + ".bin";
		try (OutputStream out = new SmbFileOutputStream(SHARE + filename)) {
			out.write(data, 0, 12345);
		}
		assertEquals(100, transfer("smbtest", filename, file).getValue());
		assertArrayEquals(data, remote(filename));
		assertEquals(0, transfer("smbtest", filename, file).getValue());
		assertTrue(Page.printed().contains("window.showComplete[0]"));
		assertArrayEquals(data, remote(filename));
	}

	@Test
	void smallFileIsDone() throws Exception {
		File file = Page.file(50);
		String filename = "/monitor/" + System.nanoTime() + ".bin";
		assertEquals(100, transfer(null, filename, file).getValue());
		assertFalse(Page.printed().contains("showComplete[0]"));
		assertArrayEquals(Files.readAllBytes(file.toPath()), remote(filename));
	}

	@Test
	void testProgramChecksFileGiven() throws Exception {
		String url = SHARE + "/monitor/" + System.nanoTime() + ".txt";
		new SmbFile(url).createNewFile();
		Page.clear();
		Class.forName("test").getMethod("main", String[].class).invoke(null, (Object) new String[] { url });
		assertTrue(Page.printed().contains("true"));
	}
}
