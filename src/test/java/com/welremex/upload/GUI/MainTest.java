package com.welremex.upload.GUI;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;

import com.welremex.upload.control.LocalToFtp;
import com.welremex.upload.control.processThread;

class MainTest {
	static final String SETTINGS = "<transfer type=\"smb\" hostname=\"127.0.0.1\" filename=\"/monitor/a.txt\"/>";

	@Test
	void initShowsPanelWithUploadGreyed() throws Exception {
		Page page = new Page();
		assertEquals(500, page.main.getWidth());
		assertEquals(30, page.main.getHeight());
		assertEquals("选择文件", page.select.getText());
		assertEquals(0, page.bar.getValue());
		assertFalse(page.upload.isEnabled());
	}

	@Test
	void chosenFileGoesToThePageAndCancelChangesNothing() throws Exception {
		Page page = new Page();
		File file = Page.file(10);
		page.choose(file);
		assertTrue(Page.printed().contains("window.showFileName[" + file.getAbsolutePath() + ", " + file.getName() + "]"), Page.printed());
		page.choose(null);
		assertTrue(Page.printed().contains("actionPerformed()"));
		assertFalse(Page.printed().contains("showFileName"));
	}

	@Test
	void startTransferEnablesUploadAndMalformedXmlIsCaught() throws Exception {
		Page page = new Page();
		page.main.startTransfer(SETTINGS);
		assertTrue(page.upload.isEnabled());
		assertEquals("上传", page.upload.getText());
		page.main.startTransfer("<transfer type=");
	}

	@Test
	void fullBarShowsCompleteAndResetClearsIt() throws Exception {
		Page page = new Page();
		page.main.startTransfer(SETTINGS);
		Page.clear();
		page.bar.setValue(100);
		assertEquals("完成", page.upload.getText());
		assertTrue(Page.printed().contains("window.showComplete[2]"));
		page.main.reset();
		assertFalse(page.upload.isEnabled());
		assertEquals("上传", page.upload.getText());
		assertEquals(0, page.bar.getValue());
	}

	@Test
	void processThreadFillsBar() {
		JProgressBar bar = new JProgressBar();
		new processThread(bar).run();
		assertEquals(100, bar.getValue());
	}

	@Test
	void ftpMainPrintsOne() {
		Page.clear();
		LocalToFtp.main(new String[0]);
		assertTrue(Arrays.asList(Page.printed().split("\\R")).contains("1"));
	}
}
