/*
 * Wraps one SoftwareLog insert through the controller as a Runnable so it can run on another
 * thread, printing the returned data or the stack trace of any exception.
 */
package com.dortario.logger.common;

import com.dortario.logger.controller.SoftwareLogController;
import com.dortario.logger.entity.SoftwareLog;

public class TestRunnable implements Runnable{
	
	SoftwareLogController softwareLogController;
	SoftwareLog softwareLog;

	public TestRunnable(SoftwareLogController softwareLogController,SoftwareLog softwareLog){
		this.softwareLogController=softwareLogController;
		this.softwareLog=softwareLog;
	}
	
	@Override
	public void run() {
		try {
			ResponseVO<Boolean> vo=softwareLogController.insert(softwareLog);
			System.out.println(vo.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
