/*
 * Runs the IbatisCreater program in a child JVM against a local MySQL-compatible database and
 * checks what it writes. stage builds a workspace whose jdbc.properties points at the test
 * database. The first test creates two tables and expects a model, mapper and mapper XML for each,
 * plus Spring beans between the marker comments. It then runs again and expects the Spring file to
 * stay identical, with a .1 file beside it. The second test checks the messages for an unknown
 * database and for a missing jdbc.properties.
 */
package org.lordelia.spc.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Needs the MariaDB database and user that .ci/run creates.
 */
public class IbatisCreaterTest {
	static final String URL = "jdbc:mysql://localhost:3306/spc_test?useSSL=false";
	static final String DAL = "shop/common/dal/src/main/";
	static final String PACKAGE = "com/example/shop/common/dal/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ToolStage stage(String database) throws Exception {
		// The driver jar lies at <repository>/mysql/mysql-connector-java/5.1.49/.
		File repository = new File(com.mysql.jdbc.Driver.class.getProtectionDomain()
			.getCodeSource().getLocation().toURI()).getParentFile().getParentFile()
			.getParentFile().getParentFile();
		// Port 80 is only written into the config, because this test never starts a server.
		Properties config = ToolStage.config(80);
		// Points jpxx.project.m2 at the repository found above, the folder that the ${M2_REPO}
		// driver path below is written against.
		config.setProperty("jpxx.project.m2", repository.getPath());
		ToolStage stage = new ToolStage(tmp.getRoot(), config);
		// database becomes jdbc.database.name; "mysql" selects the supported generator and
		// "oracle" an unsupported one.
		ToolStage.write(new File(stage.workspace, DAL + "resources/jdbc.properties"),
			"jdbc.driver=com.mysql.jdbc.Driver\njdbc.url=" + URL
				+ "\njdbc.username=spc\njdbc.password=spc\njdbc.database.name=" + database
				+ "\njdbc.driver.classpath=${M2_REPO}/mysql/mysql-connector-java/5.1.49/"
				+ "mysql-connector-java-5.1.49.jar\n");
		return stage;
	}

	@Test
	public void generatesEveryTableAndKeepsSpringFile() throws Exception {
		Connection connection = DriverManager.getConnection(URL, "spc", "spc");
		Statement statement = connection.createStatement();
		// Dropping first lets the test rerun against the same database.
		statement.execute("DROP TABLE IF EXISTS user_info, order_item");
		statement.execute("CREATE TABLE user_info (id INT PRIMARY KEY, user_name VARCHAR(20))");
		statement.execute("CREATE TABLE order_item (id BIGINT PRIMARY KEY, amount DECIMAL(9,2))");
		connection.close();
		ToolStage stage = stage("mysql");
		File ws = stage.workspace;

		// out is the child's log, passed to every assertion so that a failure shows it.
		String out = stage.run(IbatisCreater.class);
		for (String name : new String[] { "UserInfo", "OrderItem" }) {
			assertTrue(out, new File(ws, DAL + "java/" + PACKAGE + "dataobject/" + name + ".java").isFile());
			assertTrue(out, new File(ws, DAL + "java/" + PACKAGE + "mapper/" + name + "Mapper.java").isFile());
			assertTrue(out, new File(ws, DAL + "resources/" + PACKAGE + "mapper/" + name + "Mapper.xml").isFile());
		}
		File spring = new File(ws, DAL + "resources/META-INF/spring/common-db-mapper.xml");
		String beans = ToolStage.read(spring);
		// Only the text between the two markers is searched, so beans elsewhere in the file don't
		// count.
		String mappers = beans.substring(beans.indexOf("<!-- MYBATIS MAPPER -->"),
			beans.indexOf("<!-- MYBATIS MAPPER END -->"));
		for (String id : new String[] { "userInfoMapper", "orderItemMapper" }) {
			// The expected interface is the bean id with a capital first letter, so userInfoMapper
			// maps to com.example.shop.common.dal.mapper.UserInfoMapper.
			assertTrue(beans, mappers.contains("<bean id=\"" + id
				+ "\" class=\"org.mybatis.spring.mapper.MapperFactoryBean\"><property name="
				+ "\"mapperInterface\" value=\"com.example.shop.common.dal.mapper."
				+ Character.toUpperCase(id.charAt(0)) + id.substring(1) + "\" /></bean>"));
		}

		// A second run must leave the Spring file unchanged and leave a .1 file next to it.
		stage.run(IbatisCreater.class);
		assertTrue(new File(spring.getPath() + ".1").isFile());
		assertEquals(beans, ToolStage.read(spring));
	}

	@Test
	public void unsupportedDatabaseOrMissingJdbcPropertiesWritesNothing() throws Exception {
		ToolStage stage = stage("oracle");
		String out = stage.run(IbatisCreater.class);
		assertTrue(out, out.contains("oracle not supported."));
		// Neither generated sources nor the Spring folder may exist after the unsupported run.
		assertFalse(new File(stage.workspace, DAL + "java").exists());
		assertFalse(new File(stage.workspace, DAL + "resources/META-INF").exists());

		// With jdbc.properties gone, the program must stop on its configuration check.
		new File(stage.workspace, DAL + "resources/jdbc.properties").delete();
		out = stage.run(IbatisCreater.class);
		assertTrue(out, out.contains("RuntimeException: jdbc.properties config error."));
	}
}
