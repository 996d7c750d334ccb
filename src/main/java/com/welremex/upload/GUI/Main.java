/*
 * An applet that lets the user pick one local file and upload it to an SMB share or an FTP server,
 * showing progress in a bar. The page's script calls startTransfer with an XML string of
 * connection settings. That call fills the shared transInfObj and enables the upload button. The
 * upload button starts an ITransfer worker in the background, which writes percentages into the
 * same progress bar. A listener on the bar calls the page's showComplete when the value reaches
 * 100. A file should be selected and startTransfer called before the upload button is pressed.
 */
package com.welremex.upload.GUI;

import com.welremex.upload.control.ITransfer;
import com.welremex.upload.control.LocalToFtp;
import com.welremex.upload.control.LocalToSmb;
import com.welremex.upload.control.TransInfObj;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import netscape.javascript.JSObject;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Applet that selects a local file and uploads it over SMB or FTP,
 * showing the transfer progress in a progress bar.
 */

public class Main extends JApplet {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JButton bntSelectFile = null;
	private JFileChooser FchSelectFile = null;
	private JProgressBar pbarFileUpload = null;
	/**
	 * Shared transfer state: selectFile stores the chosen file here, startTransfer stores the
	 * parsed connection settings, and the upload worker reads both.
	 */
	private TransInfObj transInfObj=new TransInfObj();
	/**
	 * Handle to the browser window, obtained in init, used to call the page functions showFileName
	 * and showComplete.
	 */
	private JSObject win;
	private JButton bntUpload = null;

	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	public void init() {
		this.setSize(500, 30);
		this.setContentPane(getJContentPane());
		win=JSObject.getWindow(this);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// The null layout means children are placed only by their bounds, which run left to
			// right across the 500x30 applet: 0–86, 84–440, 438–500.
			jContentPane.setLayout(null);
			jContentPane.add(getBntSelectFile(), null);
			jContentPane.add(getPbarFileUpload(), null);
			jContentPane.add(getBntUpload(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes bntSelectFile	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBntSelectFile() {
		if (bntSelectFile == null) {
			bntSelectFile = new JButton();
			bntSelectFile.setText("选择文件");
			bntSelectFile.setBounds(new Rectangle(0, 0, 86, 30));
			bntSelectFile.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectFile();
					System.out.println("actionPerformed()"); 
				}
			});
		}
		return bntSelectFile;
	}

	/**
	 * This method initializes FchSelectFile	
	 * 	
	 * @return javax.swing.JFileChooser	
	 */
	private JFileChooser getFchSelectFile() {
		// The chooser is created once and reused, so later dialogs start from the directory it is
		// already showing.
		if (FchSelectFile == null) {
			FchSelectFile = new JFileChooser();
			FchSelectFile.setMultiSelectionEnabled(false);
		}
		return FchSelectFile;
	}
	
	private void selectFile(){
		int state =getFchSelectFile().showOpenDialog(this);
		// Cancelling the dialog leaves any previously chosen file in transInfObj unchanged.
		if (state == JFileChooser.APPROVE_OPTION) {
			
			File f = getFchSelectFile().getSelectedFile();
			transInfObj.setFile(f);
			win.call("showFileName", new Object[]{f.getAbsolutePath(),f.getName()});
 		}
	}

	/**
	 * This method initializes pbarFileUpload	
	 * 	
	 * @return javax.swing.JProgressBar	
	 */
	private JProgressBar getPbarFileUpload() {
		if (pbarFileUpload == null) {
			pbarFileUpload = new JProgressBar(JProgressBar.HORIZONTAL);
			pbarFileUpload.setMinimum(0);
			pbarFileUpload.setMaximum(100);
			pbarFileUpload.setBounds(new Rectangle(84, 0, 356, 30));
			pbarFileUpload.setValue(0);
			pbarFileUpload.setStringPainted(true);
			pbarFileUpload.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					
					// The listener fires on every value change, but only exactly 100 reports
					// completion (argument "2") and relabels the button; the workers set the value
					// from their background thread.
					if(pbarFileUpload.getValue()==100){
		
						win.call("showComplete", new Object[]{"2"});

						getBntUpload().setText("完成");
					}
				}
			});
		}
		return pbarFileUpload;
	}

	/**
	 * Returns the upload button to its initial disabled state and clears the bar; it uses the
	 * field directly, so init must already have built the bar.
	 */
	public void reset(){
		getBntUpload().setText("上传");
		getBntUpload().setEnabled(false);
		pbarFileUpload.setValue(0);
	}
	
	/**
	 * Only the first element in document order, the root, is read, and each missing attribute
	 * becomes null. For example, <t type="ftp" port="21" .../> sets port 21, while an smb root
	 * leaves the port untouched. A non-numeric or missing FTP port makes parseInt throw
	 * NumberFormatException, which is not caught here, so the button is not enabled.
	 */
	public void startTransfer(Object strobj){
		String str=strobj.toString();
		SAXReader reader = new SAXReader();
		// external entities are not resolved
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		try {
			// The string is turned into UTF-8 bytes so the parser reads it as a byte stream.
			Document document = reader.read(new ByteArrayInputStream(str.getBytes(Charset.forName("utf-8"))));
			List<Element> list=document.selectNodes( "//*" );
			Iterator<Element> it = list.iterator(); 
			if (it.hasNext()) { 
				Element elm = it.next(); 
				transInfObj.setHostname(elm.attributeValue("hostname"));
				transInfObj.setUsername(elm.attributeValue("username"));
				transInfObj.setPassword(elm.attributeValue("password"));
				transInfObj.setFilename(elm.attributeValue("filename"));
				transInfObj.setType(elm.attributeValue("type")); 
				if("ftp".equalsIgnoreCase(elm.attributeValue("type"))){
					transInfObj.setPort(Integer.parseInt(elm.attributeValue("port")));
				}
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		} 
		// This runs even when parsing failed with DocumentException, so the button can become
		// enabled with old or empty settings.
		getBntUpload().setEnabled(true);
		getBntUpload().setText("上传");
	}
	
	/**
	 * This method initializes bntUpload	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBntUpload() {
		if (bntUpload == null) {
			bntUpload = new JButton();
			bntUpload.setBounds(new Rectangle(438, 0, 62, 30));
			bntUpload.setText("上传");
			bntUpload.setEnabled(false);
			bntUpload.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
	
					ITransfer swork = null;
					// The type is matched case-insensitively, so "SMB" and "smb" both choose the
					// SMB worker.
					if("smb".equalsIgnoreCase(transInfObj.getType())){
						swork=new LocalToSmb();
					}else if("ftp".equalsIgnoreCase(transInfObj.getType())){
						swork=new LocalToFtp();
					}
		
					// initTransfer must come before execute, because doInBackground reads the
					// fields it sets; execute returns at once and the copy runs on a worker
					// thread.
					swork.initTransfer(pbarFileUpload, transInfObj,win);
					swork.execute();
					// Disabling the button blocks a second start while a transfer runs; the bar
					// listener or reset changes the label back.
					getBntUpload().setEnabled(false);
					getBntUpload().setText("...");
				}
			});
		}
		return bntUpload;
	}

}
