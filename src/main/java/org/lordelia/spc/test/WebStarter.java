/*
 * Command-line entry point that starts the server through WebInit.init and only logs any exception
 * it throws.
 */
package org.lordelia.spc.test;

import org.apache.log4j.Logger;

/**
 * 启动HTTP服务器
 * 
 */
public class WebStarter {
	private static Logger logger = Logger.getLogger(WebStarter.class);

	/**
	 * 启动HTTP服务器
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		logger.info("Init server.");
		try {
			WebInit.init();
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
	}
}
