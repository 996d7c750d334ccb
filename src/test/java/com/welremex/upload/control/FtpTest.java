package com.welremex.upload.control;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JProgressBar;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.welremex.upload.GUI.Page;

/** Runs an FTP server on a loopback port, user ftptest:ftptest with a temporary home. */
class FtpTest {
	static FtpServer server;
	static int port;
	static File home;

	@BeforeAll
	static void startServer() throws Exception {
		home = Files.createTempDirectory("ftphome").toFile();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(0);
		Listener listener = listenerFactory.createListener();
		factory.addListener("default", listener);
		BaseUser user = new BaseUser();
		user.setName("ftptest");
		user.setPassword("ftptest");
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		user.setName("ftpread");
		user.setAuthorities(Collections.<Authority>emptyList());
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		port = listener.getPort();
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	static JProgressBar transfer(String username, String password, String filename, File file) throws Exception {
		return Page.transfer(new LocalToFtp(), port, username, password, filename, file);
	}

	@Test
	void uploadMakesFoldersThroughTheApplet() throws Exception {
		Page page = new Page();
		File file = Page.file(5000);
		page.upload("<transfer type=\"ftp\" hostname=\"127.0.0.1\" port=\"" + port
				+ "\" username=\"ftptest\" password=\"ftptest\" filename=\"/d/in/a.bin\"/>", file);
		assertEquals(100, page.bar.getValue());
		assertEquals("完成", page.upload.getText());
		assertTrue(Page.printed().contains("window.showComplete[2]"));
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(home, "d/in/a.bin").toPath()));
	}

	@Test
	void partialFileIsCompletedThenLeftAlone() throws Exception {
		File file = Page.file(30000);
		byte[] data = Files.readAllBytes(file.toPath());
		File remote = new File(home, "partial.bin");
		Files.write(remote.toPath(), Arrays.copyOf(data, 12345));
		assertEquals(100, transfer("ftptest", "ftptest", "/partial.bin", file).getValue());
		assertArrayEquals(data, Files.readAllBytes(remote.toPath()));
		assertEquals(0, transfer("ftptest", "ftptest", "/partial.bin", file).getValue());
		assertTrue(Page.printed().contains("文件已存在"));
		assertArrayEquals(data, Files.readAllBytes(remote.toPath()));
	}

	@Test
	void wrongPasswordUploadsNothing() throws Exception {
		transfer("ftptest", "wrong", "/refused.bin", Page.file(5000));
		assertTrue(Page.printed().contains("客户端初始化失败"));
		assertTrue(Page.printed().contains("window.showComplete[0]"));
		assertFalse(new File(home, "refused.bin").exists());
	}

	@Test
	@Timeout(30)
	void refusedWriteIsReportedNotCompleted() throws Exception {
		transfer("ftpread", "ftptest", "/readonly.bin", Page.file(5000));
		assertTrue(Page.printed().contains("window.showComplete[0]"));
		assertFalse(Page.printed().contains("上传成功"));
	}

	@Test
	void smallFileFillsBar() throws Exception {
		File file = Page.file(50);
		assertEquals(100, transfer("ftptest", "ftptest", "/small.bin", file).getValue());
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(home, "small.bin").toPath()));
	}
}
