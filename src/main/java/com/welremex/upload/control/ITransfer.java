/*
 * Base type for the upload workers: a SwingWorker whose initTransfer hook receives the bar,
 * settings and window before execute.
 */
package com.welremex.upload.control;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import netscape.javascript.JSObject;

public abstract class ITransfer extends SwingWorker{
	public void initTransfer(JProgressBar processBar,TransInfObj transObj,JSObject win){
		
	}
}
