package com.welremex.upload.control;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JProgressBar;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import netscape.javascript.JSObject;

public class LocalToSmb extends ITransfer {
	private String     FullSourceFile;
	private String     FullDestinationFile;
	private JProgressBar processBar;
	private TransInfObj transObj;
	private String 		SmbString;
	private JSObject win;

	@Override
	protected Object doInBackground() throws Exception {
		try{
			File file=transObj.getFile();
			FullSourceFile = file.getAbsolutePath();
			// SmbString becomes the full URL used for access, credentials included, on top of the
			// base that initTransfer built.
			SmbString=SmbString+transObj.getFilename();
			// logged destination without credentials
			FullDestinationFile="smb://"+transObj.getHostname()+transObj.getFilename();
			System.out.println("开始迁移:"+FullSourceFile+"-->"+FullDestinationFile);
			// A missing source is only logged; the transfer still goes on.
			if(!file.exists()){
				System.out.println("源文件不存在:"+FullSourceFile);
			}
			Long sourceSize=file.length();
			System.out.println("源文件大小："+sourceSize);
			SmbFile destinationSmb=new SmbFile(SmbString);
			Long destinationSize=0L;
			//本地文件存在，为断点续传
			if(destinationSmb.exists()){
				System.out.println("本地文件存在，开始断点续传");
				destinationSize=destinationSmb.length();
				System.out.println("本地文件大小："+destinationSize);
				// An equal size, an already complete copy, is also rejected, and the thrown
				// exception ends up as showComplete(0).
				if(destinationSize>=sourceSize){
					System.out.println("本地文件大于远程文件，下载中止:"+FullSourceFile+"-->"+FullDestinationFile);
					throw new Exception("本地文件大于远程文件");
				}
				System.out.println("本地文件存在，断点续传:"+FullSourceFile+"-->"+FullDestinationFile);
			}
			//本地文件不存在
			else{
				System.out.println("本地文件不存在，直接下载");
				CreateRemoteDirectory(SmbString);
			}
			// Reports start (1) before copying; reaching 100% later makes Main's bar listener
			// report "2".
			win.call("showComplete", new Object[]{1});
			transFile(file,destinationSmb,sourceSize,destinationSize);
		}catch(Exception e){
			win.call("showComplete", new Object[]{0});
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void initTransfer(JProgressBar processBar,TransInfObj transObj,JSObject win){
		this.win=win;
		this.processBar = processBar;
		this.transObj   = transObj;
		SmbString="smb://";
		if(transObj.getUsername() != null)
			SmbString=SmbString+transObj.getUsername()+":"+transObj.getPassword()+"@";
		SmbString=SmbString+transObj.getHostname();
	}
	/**
	 * Opens the destination in append mode and skips the same number of source bytes, so copying
	 * resumes at the destination's current length. Progress counts from that offset. For example,
	 * with a source of 10000 and a destination of 3000, the first 1024-byte chunk gives
	 * 4024*100/10000 = 40. Any copy error is logged and rethrown as a generic Exception after both
	 * streams are closed.
	 */
	public void transFile(File sourceFile,SmbFile destinationFile,Long sourceSize,Long destinationSize) throws Exception{
		 	Long process=0L;
		 	Long localreadbytes=destinationSize;
			FileInputStream in =new FileInputStream(sourceFile);
			SmbFileOutputStream out = new SmbFileOutputStream(destinationFile,true);	
		 		in.skip(destinationSize);
			
				byte[] bytes=new byte[1024];
				int c;
				try{ 
					while((c=in.read(bytes))!=-1){
						out.write(bytes,0,c);
						localreadbytes+=c;
						Long nowProcess=localreadbytes*100/sourceSize;
						if(nowProcess>process){
							process=nowProcess;
							processBar.setValue(process.intValue());
						}
					}	
					out.flush(); 
					System.out.println("迁移成功："+FullSourceFile+"-->"+FullDestinationFile);
				}catch(Exception e){ 
					System.out.println(e);
					System.out.println("迁移失败："+FullSourceFile+"-->"+FullDestinationFile);
					throw new Exception("下载出错");
				} 
				finally{ 
						if(in != null){ 
							in.close(); 
							System.out.println("关闭输入流");
						} 
						if(out != null){ 
							out.close(); 
							System.out.println("关闭输出流");
						} 
				} 
		}
	
	public static void CreateRemoteDirectory(String remote){
		String[] ss=remote.split("/");
		SmbFile file=null;
		String path=ss[0]+"/"+ss[1]+"/"+ss[2]+"/"+ss[3];
		for(int i=4;i<ss.length-1;i++){
			try {
				path =path+"/"+ss[i];
				file=new SmbFile(path);
				if(!file.isDirectory()){ 
					file.mkdir(); 
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
