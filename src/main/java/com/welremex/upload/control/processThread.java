/*
 * Steps the given progress bar up by one until it reaches the smaller of 100 and its maximum,
 * printing each value.
 */
package com.welremex.upload.control;

import javax.swing.JProgressBar;

public class processThread implements Runnable {

	private JProgressBar processBar;
	public processThread(JProgressBar processBar){
		this.processBar=processBar;
	}
	@Override
	public void run() {
		int n=0;
		while(n<Math.min(100,processBar.getMaximum())){
			n=processBar.getValue()+1;
			processBar.setValue(n);
			System.out.println(n);
			
		}
		
	}
	

}
