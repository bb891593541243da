/*
 * Generates MyBatis model classes, mapper interfaces and mapper XML for database tables by
 * building a MyBatis Generator configuration in code. create first makes the dal java and
 * resources folders under dir. It then fills a single Context with JDBC, model, SQL map and client
 * settings, plus one table entry per name. Next it runs the generator with overwriting of existing
 * files turned on. From the generated Java files it keeps the interfaces, which are the mappers,
 * wraps each name in a MybatisBean, and logs the warnings after a successful run.
 */
package org.lordelia.spc.mybatis.generator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.lordelia.spc.mybatis.database.DatabaseEnum;
import org.mybatis.generator.api.GeneratedJavaFile;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.config.Configuration;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.config.JDBCConnectionConfiguration;
import org.mybatis.generator.config.JavaClientGeneratorConfiguration;
import org.mybatis.generator.config.JavaModelGeneratorConfiguration;
import org.mybatis.generator.config.ModelType;
import org.mybatis.generator.config.SqlMapGeneratorConfiguration;
import org.mybatis.generator.config.TableConfiguration;
import org.mybatis.generator.internal.DefaultShellCallback;

/**
 * 通过MyBatis Generator生成mybatis文件
 * 
 */
public class MybatisCreaterImpl implements MybatisCreater {
	private static Logger log = Logger.getLogger(MybatisCreaterImpl.class);

	public List<MybatisBean> create(DatabaseEnum databaseEnum,
		String driverClassPath, String driver, String url, String database,
		String user, String password, String dalPackage, String dir,
		String... tables) {
		// dir is joined without a separator, so it must end with '/'; for dir "/ws/shop/common/"
		// the Java files go to /ws/shop/common/dal/src/main/java.
		String javaDir = dir + "dal/src/main/java";
		String resourcesDir = dir + "dal/src/main/resources";
		new File(javaDir).mkdirs();
		new File(resourcesDir).mkdirs();

		// FLAT puts all columns of a table into one model class, and MyBatis3Simple generates only
		// the basic mapper methods without example classes.
		Context context = new Context(ModelType.FLAT);
		// The context id is the enum constant's name, for example "MYSQL".
		context.setId(databaseEnum.toString());
		context.setTargetRuntime("MyBatis3Simple");

		JDBCConnectionConfiguration jdbc = new JDBCConnectionConfiguration();
		jdbc.setDriverClass(driver);
		jdbc.setConnectionURL(url);
		jdbc.setUserId(user);
		jdbc.setPassword(password);
		context.setJdbcConnectionConfiguration(jdbc);

		JavaModelGeneratorConfiguration model = new JavaModelGeneratorConfiguration();
		model.setTargetPackage(dalPackage + ".dataobject");
		model.setTargetProject(javaDir);
		context.setJavaModelGeneratorConfiguration(model);

		SqlMapGeneratorConfiguration sqlMap = new SqlMapGeneratorConfiguration();
		sqlMap.setTargetPackage(dalPackage + ".mapper");
		sqlMap.setTargetProject(resourcesDir);
		context.setSqlMapGeneratorConfiguration(sqlMap);

		JavaClientGeneratorConfiguration client = new JavaClientGeneratorConfiguration();
		// XMLMAPPER makes each generated interface take its SQL from the separate mapper XML.
		client.setConfigurationType("XMLMAPPER");
		// Same package as the SQL maps, so each XML lies in the resources tree at the same package
		// path as its interface.
		client.setTargetPackage(dalPackage + ".mapper");
		client.setTargetProject(javaDir);
		context.setJavaClientGeneratorConfiguration(client);

		// No table given means every table ("%" is the SQL wildcard).
		for (String table : tables.length == 0 ? new String[] { "%" } : tables) {
			TableConfiguration tc = new TableConfiguration(context);
			tc.setTableName(table);
			context.addTableConfiguration(tc);
		}

		Configuration config = new Configuration();
		// Lets the generator load the JDBC driver class from the jar at driverClassPath.
		config.addClasspathEntry(driverClassPath);
		config.addContext(context);

		List<String> warnings = new ArrayList<String>();
		List<MybatisBean> beans = new ArrayList<MybatisBean>();
		try {
			MyBatisGenerator generator = new MyBatisGenerator(config,
				new DefaultShellCallback(true), warnings);
			// A null progress callback means no progress reports.
			generator.generate(null);
			for (GeneratedJavaFile file : generator.getGeneratedJavaFiles()) {
				// Models are generated as classes and mappers as interfaces, so this yields one
				// bean per mapper.
				if (file.getCompilationUnit() instanceof Interface) {
					beans.add(new MybatisBean(file.getCompilationUnit()
						.getType().getFullyQualifiedName()));
				}
			}
		} catch (Exception e) {
			// Any generator failure, such as an SQL or I/O error, becomes unchecked, and the
			// warnings collected so far are then not logged.
			throw new RuntimeException(e);
		}
		for (String warning : warnings) {
			log.warn(warning);
		}
		return beans;
	}
}
