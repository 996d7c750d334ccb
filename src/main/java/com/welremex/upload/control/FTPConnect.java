package com.welremex.upload.control;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FTPConnect {
	public FTPClient ftpClient = new FTPClient();

	public FTPConnect(String hostname, int port, String username, String password) throws IOException {
		ftpClient.connect(hostname, port);
		if(!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())){
			ftpClient.disconnect();
			throw new IOException("FTP服务器拒绝连接:"+hostname+":"+port);
		}
		if(!ftpClient.login(username, password)){
			ftpClient.disconnect();
			throw new IOException("FTP登录失败:"+username);
		}
	}
}
