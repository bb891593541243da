/*
 * Generates the MyBatis mapping files for the project's common data-access module and a Spring XML
 * file that lists them. JDBC settings are read once at class load from that module's
 * jdbc.properties. init() checks that all six settings exist before calling createSqlMap.
 * createSqlMap builds the target package and directory from Constants, then asks
 * MybatisCreaterImpl for beans covering Constants.TABLES, for MySQL only. createMapperFile renders
 * those beans through the Velocity template in MybatisSpringConfig. It writes the result beside
 * any earlier output under a new numeric suffix instead of replacing it.
 */
package org.lordelia.spc.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.lordelia.spc.mybatis.database.DatabaseEnum;
import org.lordelia.spc.mybatis.generator.MybatisBean;
import org.lordelia.spc.mybatis.generator.MybatisCreater;
import org.lordelia.spc.mybatis.generator.MybatisCreaterImpl;
import org.lordelia.spc.test.project.LayerEnum;
import org.lordelia.spc.test.util.FileUtils;
import org.lordelia.spc.util.VelocityUtil;

/**
 * 启动生成mybatis配置文件
 * 
 */
public class IbatisCreater {
	private static Logger log = Logger.getLogger(IbatisCreater.class);
	private static final String PROJECT_DATABASE_DRIVER;
	private static final String PROJECT_DATABASE_URL;
	private static final String PROJECT_DATABASE_USER;
	private static final String PROJECT_DATABASE_PASSWORD;
	private static final String PROJECT_DATABASE_DRIVER_CLASSPATH;
	private static final String PROJECT_DATABASE;
	
	static {
		// Reads <PROJECT_PATH><artifactid>/common/dal/src/main/resources/jdbc.properties. A load
		// failure is only logged, and props stays empty, so init() throws.
		Properties props = new Properties();
		try {
			FileInputStream in = new FileInputStream(Constants.PROJECT_PATH
				+ Constants.PROJECT_ARTIFACTID + "/"
				+ LayerEnum.COMMON.toString().toLowerCase() + "/dal/"
				+ Constants.SRC_RESOURCES_PATH + "jdbc.properties");
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			log.error("", e);
		} catch (IOException e) {
			log.error("", e);
		}
		
		PROJECT_DATABASE_DRIVER = props.getProperty("jdbc.driver");
		PROJECT_DATABASE_URL = props.getProperty("jdbc.url");
		PROJECT_DATABASE_USER = props.getProperty("jdbc.username");
		PROJECT_DATABASE_PASSWORD = props.getProperty("jdbc.password");
		// ${M2_REPO} is left in place here; createSqlMap fills it in from Constants.M2_REPO. A
		// missing key stays null, so that init() reports it.
		String driverClassPath = props.getProperty("jdbc.driver.classpath");
		PROJECT_DATABASE_DRIVER_CLASSPATH = driverClassPath == null ? null
			: driverClassPath.replace("${user.home}",
			System.getProperty("user.home"));
		PROJECT_DATABASE = props.getProperty("jdbc.database.name");
	}
	
	/**
	 * Any null setting, including one left null by a failed load of jdbc.properties, ends in a
	 * RuntimeException, and nothing is generated.
	 */
	public void init() {
		if (PROJECT_DATABASE_DRIVER != null && PROJECT_DATABASE_URL != null
			&& PROJECT_DATABASE_USER != null && PROJECT_DATABASE_PASSWORD != null
			&& PROJECT_DATABASE_DRIVER_CLASSPATH != null
			&& PROJECT_DATABASE != null) {
			createSqlMap(Constants.TABLES);
		} else {
			throw new RuntimeException("jdbc.properties config error.");
		}
	}
	
	/**
	 * Command-line entry point; all paths and table names come from Constants and jdbc.properties,
	 * so the arguments are ignored.
	 */
	public static void main(String[] args) {
		new IbatisCreater().init();
	}
	
	private void createSqlMap(String... tables) {
		MybatisCreater mybatisCreater = new MybatisCreaterImpl();
		// The package is <groupid>.<artifactid>.<lower-cased COMMON layer>.dal; for example,
		// groupid com.x and artifactid shop give com.x.shop.<layer>.dal.
		String dalPackage = Constants.PROJECT_GROUPID + "."
			+ Constants.PROJECT_ARTIFACTID + "."
			+ LayerEnum.COMMON.toString().toLowerCase() + ".dal";
		// Root directory of the common layer, passed to the generator as its output base; the
		// Spring file below goes deeper, under dal/src/main/resources.
		String dir = Constants.PROJECT_PATH + Constants.PROJECT_ARTIFACTID
			+ "/" + LayerEnum.COMMON.toString().toLowerCase() + "/";
		String driverClassPath = PROJECT_DATABASE_DRIVER_CLASSPATH.replace(
			"${M2_REPO}", Constants.M2_REPO);
		// The name is compared without regard to case, so "mysql" and "MySQL" both match. Any
		// other database is only logged, and no Spring file is written.
		if (PROJECT_DATABASE.equalsIgnoreCase(DatabaseEnum.MYSQL.toString())) {
			List<MybatisBean> list = mybatisCreater.create(DatabaseEnum.MYSQL,
				driverClassPath, PROJECT_DATABASE_DRIVER, PROJECT_DATABASE_URL,
				PROJECT_DATABASE, PROJECT_DATABASE_USER,
				PROJECT_DATABASE_PASSWORD, dalPackage, dir, tables);
			createMapperFile(list);
		} else {
			log.error(PROJECT_DATABASE + " not supported.");
		}
	}

	private void createMapperFile(List<MybatisBean> list) {
		// Output goes to META-INF/spring inside the dal module's resources.
		String path = Constants.PROJECT_PATH + Constants.PROJECT_ARTIFACTID
			+ "/" + LayerEnum.COMMON.toString().toLowerCase() + "/dal/"
			+ Constants.SRC_RESOURCES_PATH + "META-INF/spring/";
		String sPath = path + "common-db-mapper.xml";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mapperList", list);
		String content = VelocityUtil.renderString(
			MybatisSpringConfig.SPRING_MYBATIS_VM, map);
		File file = new File(sPath);
		// findNewPostfix stores its answer in newPostfix. It is appended to the original path, so
		// an existing common-db-mapper.xml is kept, and the new content goes to the first free
		// name.
		findNewPostfix(file, ".xml");
		file = new File(file.getPath() + newPostfix);
		FileUtils.writeToFile(file, content);
	}

	/**
	 * This is instance state: findNewPostfix writes it and createMapperFile reads it straight
	 * afterwards.
	 */
	private String newPostfix = "";

	/**
	 * Searches for an unused name by recursion over existing files. If common-db-mapper.xml
	 * exists, its ".xml" matches the default and yields ".1". If ".xml.1" also exists, the
	 * recursive call sees ".1", which no longer matches ".xml", and parses it to give ".2". This
	 * repeats until a candidate is missing. With .xml and .xml.1 present the result is ".2". The
	 * result is "" only when the starting file does not exist.
	 */
	private void findNewPostfix(File file, String defaultPostfix) {
		if (file.exists()) {
			String path = file.getPath();
			String postfix = path.substring(path.lastIndexOf('.'));
			if (defaultPostfix.equalsIgnoreCase(postfix)) {
				newPostfix = ".1";
				String newPath = path + newPostfix;
				File newFile = new File(newPath);
				if (newFile.exists()) {
					findNewPostfix(newFile, postfix);
				}
			} else {
				// Reached only in recursive calls, where the suffix is a number produced by an
				// earlier step.
				int version = Integer.parseInt(postfix.substring(1));
				newPostfix = "." + ++version;
				String newPath = path.substring(0, path.lastIndexOf('.'))
					+ newPostfix;
				File newFile = new File(newPath);
				if (newFile.exists()) {
					findNewPostfix(newFile, postfix);
				}
			}
		} else {
			newPostfix = "";
		}
	}
}
