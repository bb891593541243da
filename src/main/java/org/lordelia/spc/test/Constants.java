/*
 * Loads the generator's settings once, when the class is first used, from test-config.properties
 * and exposes them as static fields shared by the other classes. Static initializers run in
 * textual order. The logger and PROJECT_PATH are therefore set before the first block logs, and
 * the property block runs before the line-ending block. A missing required key stops the JVM
 * through System.exit, so any class that reads a field here can end the process while it loads.
 */
package org.lordelia.spc.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.lordelia.spc.test.project.LayerEnum;

/**
 * 常量配置
 * 
 */
public final class Constants {
	private static Logger logger = Logger.getLogger(Constants.class);

	/**
	 * 项目路径
	 */
	public static final String PROJECT_PATH = new File(WebInit.class.getResource("/").getPath())
		.getParentFile().getParentFile().getParentFile().getParentFile().getParent()
		.replace("\\", "/") + "/";

	static {
		// PROJECT_PATH is the fifth ancestor of the class-path root that holds WebInit.
		// Backslashes become slashes and a slash is appended, so every path built from it can be
		// joined by plain concatenation.
		logger.info("Project path is: " + PROJECT_PATH);
	}

	/**
	 * Jetty工作目录
	 */
	public static final String WORKING_PATH;
	/**
	 * 项目临时classpath
	 */
	public static final String CLASSPATH;
	/**
	 * 默认端口
	 */
	public static final int DEFAULT_PORT;
	/**
	 * 项目名称-用于启动程序的项目名称
	 */
	public static final String PROJECT_NAME;
	/**
	 * 项目名称-用于定义MAVEN的artifactid
	 */
	public static final String PROJECT_ARTIFACTID;
	/**
	 * 项目名称-用于定义项目的包路径
	 */
	public static final String PROJECT_GROUPID;
	/**
	 * 目前可用层
	 */
	public static final LayerEnum[] SYSTEM_LAYER = { LayerEnum.WEB,
		LayerEnum.BIZ, LayerEnum.CORE, LayerEnum.COMMON };

	public static final String SRC_JAVA_PATH = "src/main/java/";

	public static final String SRC_RESOURCES_PATH = "src/main/resources/";

	/**
	 * Root of the local Maven repository, filled in by the block below.
	 */
	public static final String M2_REPO;

	/**
	 * Table names split from jpxx.project.tables; an empty array stands for "*".
	 */
	public static final String[] TABLES;
	
	static {
		Properties props = new Properties();
		// The file is looked up through the context class loader, and the returned URL is used
		// without a null check, so it must be present on the class path.
		String path = Thread.currentThread().getContextClassLoader()
			.getResource("test-config.properties").getPath();
		logger.info("load " + path);
		File file = new File(path);
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			logger.error(file.getAbsolutePath() + " not found.");
			// Each read failure ends the process, so the assignments below only run after a
			// successful load.
			System.exit(0);
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("Read file \"" + file.getAbsolutePath() + "\" error.");
			System.exit(0);
		}

		// Jetty工作目录
		String docs = props.getProperty("jpxx.base.path");
		if (docs == null) {
			logger.error("Error! Need config [jpxx.base.path]");
			System.exit(-1);
		}
		// For example, jpxx.base.path=web gives PROJECT_PATH + "web/htdocs/".
		WORKING_PATH = PROJECT_PATH + docs + "/htdocs/";
		logger.info("Jetty working path is: " + WORKING_PATH);

		// 项目临时classpath
		CLASSPATH = System.getProperty("user.home").replace("\\", "/")
			+ "/.jetty/.classpath/";
		logger.info("Project temp classpath is: " + CLASSPATH);

		// 默认端口
		int port = 80;
		// A missing key makes parseInt throw, which lands in the catch. That case, text such as
		// "abc" and an out-of-range value such as 70000 all leave the port at 80.
		try {
			port = Integer.parseInt(props.getProperty("jpxx.port"));
			if (port < 1 || port > 65535) {
				logger.error("[jpxx.port] must between 1-65535");
				port = 80;
				logger.info("Jetty use default port=" + port);
			}
		} catch (Exception e) {
			logger.error("[jpxx.port] must be a integer.");
			logger.info("Jetty use default port=" + port);
		}
		DEFAULT_PORT = port;

		// 当前项目名称
		PROJECT_NAME = props.getProperty("jpxx.project.name");
		if (PROJECT_NAME == null) {
			logger.error("Error! Need config [jpxx.project.name]");
			System.exit(0);
		} else {
			logger.info("Current project is: " + PROJECT_NAME);
		}
		PROJECT_ARTIFACTID = props.getProperty("jpxx.project.artifactid");
		if (PROJECT_ARTIFACTID == null) {
			logger.error("Error! Need config [jpxx.project.artifactid]");
			System.exit(0);
		} else {
			logger.info("Current project artifactid is: "
				+ PROJECT_ARTIFACTID);
		}

		PROJECT_GROUPID = props.getProperty("jpxx.project.groupid");
		if (PROJECT_GROUPID == null) {
			logger.error("Error! Need config [jpxx.project.groupid]");
			System.exit(0);
		} else {
			logger.info("Current project groupid is: "
				+ PROJECT_GROUPID);
		}

		String m2repository = props.getProperty("jpxx.project.m2");
		// An absent or blank key falls back to <user.home>/.m2/repository. Otherwise each
		// ${user.home} in the value is replaced by the home directory with forward slashes.
		if (m2repository == null || m2repository.trim().equals("")) {
			m2repository = (System.getProperty("user.home").replace("\\", "/")
				+ "/.m2/repository");
		} else {
			m2repository = m2repository.replace("${user.home}",
				System.getProperty("user.home").replace("\\", "/"));
		}
		M2_REPO = m2repository;

		String mbTables = props.getProperty("jpxx.project.tables");
		if (mbTables == null) {
			logger.error("Error! Need config [jpxx.project.tables]");
			System.exit(0);
		}
		// "*" yields an empty array, while "user,order" yields {"user", "order"}. Entries are not
		// trimmed, so "a, b" keeps the leading space in " b".
		TABLES = "*".equals(mbTables) ? new String[0] : mbTables
			.split(",");
	}

	public static String NEW_LINE;

	static {
		// NEW_LINE is chosen from os.name and, unlike the other fields, is not final.
		String osName = System.getProperty("os.name");
		if (osName.startsWith("Windows")) {
			NEW_LINE = "\r\n";
		} else {
			NEW_LINE = "\n";
		}
	}
}
