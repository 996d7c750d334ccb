/*
 * Uploads one local file over FTP and can resume a partial upload. initTransfer opens an
 * FTPConnect from the shared settings. doInBackground sets passive, binary and UTF-8 modes,
 * creates any missing remote directories, and compares the remote and local sizes to choose
 * between skipping, aborting or resuming. uploadFile then appends bytes from the remote size
 * onward and pushes whole-percent progress to the bar. Exceptions in doInBackground are reported
 * to the page as showComplete(0).
 */
package com.welremex.upload.control;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javax.swing.JProgressBar;

import netscape.javascript.JSObject;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class LocalToFtp extends ITransfer {

	private FTPConnect ftp;
	private String     FullSourceFile;
	private String     FullDestinationFile;
	private JProgressBar processBar;
	private TransInfObj transObj;
	private JSObject win;
	
	@Override
	public void initTransfer(JProgressBar processBar,TransInfObj transObj,JSObject win){
		this.win=win;
		// Stores the window, then delegates to the two-argument form, which sets the rest.
		initTransfer(processBar, transObj);
	}
	
	public void initTransfer(JProgressBar processBar,TransInfObj transObj){
		this.processBar = processBar;
		this.transObj   = transObj;
		try {
			// If the connection fails, the error is only printed and ftp stays null, so
			// doInBackground later throws at its first ftp call and reports showComplete(0).
			ftp = new FTPConnect(transObj.getHostname(),transObj.getPort(),transObj.getUsername(),transObj.getPassword());
		} catch (Exception e) {
			System.out.println("客户端初始化失败");
			e.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground() throws Exception {
		try {
			ftp.ftpClient.enterLocalPassiveMode();
			ftp.ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE); 
			ftp.ftpClient.setControlEncoding("UTF-8");
			Long remoteSize=0L;
			File f=transObj.getFile();
			FullSourceFile      = f.getAbsolutePath();
			String remoteFileName=transObj.getFilename();
			// Used only in log lines; the remote name is appended directly after the port, so it
			// is expected to begin with "/".
			FullDestinationFile = "ftp://"+transObj.getHostname()+":"+transObj.getPort()+remoteFileName;
			System.out.println("上传文件："+FullSourceFile+"-->"+FullDestinationFile);
			// A return of 0 ends the upload without any call to the page.
			int isCreated=CreateRemoteDirectory(transObj.getFilename());
			if(isCreated==0){
				System.out.println("创建目录失败");
				return null;
			}
			// The remote name is sent as its UTF-8 bytes reread as ISO-8859-1 characters, the same
			// conversion this class applies to every remote path.
			FTPFile[] files = ftp.ftpClient.listFiles(new String(remoteFileName.getBytes("UTF-8"), "iso-8859-1")); 
			// One listing entry means the file already exists remotely. Equal sizes skip the
			// upload, and a larger remote file aborts it. A smaller one resumes; for example,
			// remote 400 of local 1000 resumes at byte 400.
			if(files.length == 1){ 
				//断点上传
				System.out.println("断点上传");
				remoteSize = files[0].getSize();
				System.out.println("远程文件大小:"+remoteSize);
				Long localSize=f.length();
				System.out.println("本地文件大小:"+localSize);
				if(remoteSize.equals(localSize)){
					System.out.println("文件已存在:"+FullDestinationFile);
					return null;
				}
				else if(remoteSize>localSize){
					System.out.println("存在文件大于上传文件:"+FullDestinationFile);
					return null;
				}
			}
			else{
				System.out.println("普通上传");
			}
			// remoteSize is still 0 when nothing was listed, so the whole file is sent.
			uploadFile(remoteFileName,f,remoteSize);
		} catch (Exception e) {
			win.call("showComplete", new Object[]{0});
			e.printStackTrace();
		}
		return null;
		
	}
	
	 /**
	  * On resume, the starting percent is remoteSize*100/length, so 400 of 1000 starts at 40. The
	  * loop copies 1 KiB chunks and recomputes the percent with integer division. The bar is set
	  * only when the percent rises, so it gets at most about 100 updates. For an empty file the
	  * loop never runs, which avoids dividing by zero but also leaves the bar below 100.
	  */
	 public void uploadFile(String remoteFile, File localFile, long remoteSize) throws IOException { 
		 	Long process=0L;
		 	Long localreadbytes=0L;
			RandomAccessFile raf = new RandomAccessFile(localFile, "r"); 
			System.out.println("打开输入流");
			OutputStream out = ftp.ftpClient.appendFileStream(new String(remoteFile.getBytes("UTF-8"), "iso-8859-1"));
			System.out.println("打开输出流"); 
		 		if(remoteSize > 0){ 
		 			ftp.ftpClient.setRestartOffset(remoteSize);
		 			process=remoteSize*100/localFile.length();
		 			raf.seek(remoteSize); 
		 			localreadbytes=remoteSize ;
		 		} 
			
			try{ 
				int c; 
				byte[] bytes = new byte[1024]; 
				while ((c = raf.read(bytes)) != -1) { 
					out.write(bytes, 0, c); 
					localreadbytes+=c;
					long nowProcess=localreadbytes*100/localFile.length();
					if(nowProcess>process){
						process=nowProcess;
						processBar.setValue(process.intValue());
						System.out.println("下载进度："+process);
					}
				} 
				out.flush(); 
			} 
			catch(Exception e){ 
				throw e;
			} 
			finally{ 
				if(raf != null){ 
					raf.close();
					System.out.println("关闭输入流");
				} 
				if(out != null){ 
					out.close(); 
					System.out.println("关闭输出流");
				} 
			} 
							
			// After the data stream from appendFileStream is closed, completePendingCommand reads
			// the server's final reply; its result is only logged.
			boolean isDo = ftp.ftpClient.completePendingCommand();
			if(isDo){
				System.out.println("上传成功："+FullSourceFile+"-->"+FullDestinationFile);
			}else{
				System.out.println("上传失败："+FullSourceFile+"-->"+FullDestinationFile);
				}
		 } 
	 public static void main(String args[]){
		 Long value = 1L;
		 int r= value.intValue();
		 System.out.println(r);
	 }
	 /**
	  * Takes the prefix up to the last "/" and returns 1 if it is "/" or can be entered directly.
	  * Otherwise it enters or creates each segment relative to the current directory. For
	  * "/a/b/f.txt" the prefix is "/a/b/", and the loop handles "a" (1..2), then "b" (3..4), and
	  * stops when indexOf returns -1. It returns 0 at the first failed makeDirectory, and the
	  * working directory ends at the deepest segment. An empty segment such as "a//b" gives end
	  * equal to start and stops the loop early.
	  */
	 public int CreateRemoteDirectory(String remote) throws IOException{
			 String directory = remote.substring(0, remote.lastIndexOf("/") + 1);
			 
			 if(!directory.equalsIgnoreCase("/") && !ftp.ftpClient.changeWorkingDirectory(new String(directory.getBytes("UTF-8"), "iso-8859-1"))){
				 int start = 0;
				 int end = 0;
				 if(directory.startsWith("/")){
					 start = 1;
				 }else{
					 start = 0;
				 }
				 end = directory.indexOf("/", start);
				 do{
		
					 String subDirectory = new String(remote.substring(start,end).getBytes("UTF-8"),"iso-8859-1");
					 if(!ftp.ftpClient.changeWorkingDirectory(subDirectory)){
						 if(!ftp.ftpClient.makeDirectory(subDirectory)){
							 return 0;
						 }else{
							 ftp.ftpClient.changeWorkingDirectory(subDirectory);
						 }
					 }
					 start=end+1;
					 end = directory.indexOf("/", start);
					 // 检查所有目录是否创建完毕
				 } while(end > start);
			 }
			 return 1;
	 }
}
