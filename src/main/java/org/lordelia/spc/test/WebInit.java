/*
 * Starts an embedded Jetty server that serves Constants.WORKING_PATH at the root context on the
 * configured port. The web app's class loader also takes the jars found under Constants.CLASSPATH
 * + "lib". Before starting, a project WAR is built from the jar list returned by ProjectJar,
 * unless the CREATE_WAR system property is set to a value other than "true". start() followed by
 * join() blocks the caller until the server stops. Any failure at that stage exits with status -1.
 */
package org.lordelia.spc.test;

import org.apache.log4j.Logger;
import org.lordelia.spc.test.project.ProjectJar;
import org.lordelia.spc.test.project.ProjectWar;
import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.webapp.WebAppClassLoader;
import org.mortbay.jetty.webapp.WebAppContext;
import org.mortbay.resource.FileResource;

/**
 * 启动HTTP服务器, 如果配置为生成项目的WAR包, 则同时生成项目的WAR包
 * 
 */
public class WebInit {
	private static Logger logger = Logger.getLogger(WebInit.class);

	public static void init() throws Exception {
		String[] jars = new ProjectJar().getAll();
		Server server = new Server();
		Connector connector = new SelectChannelConnector();
		connector.setPort(Constants.DEFAULT_PORT);
		server.setConnectors(new Connector[] { connector });

		WebAppContext context = new WebAppContext();
		WebAppClassLoader loader = new WebAppClassLoader(context);
		loader.addJars(FileResource.newResource(Constants.CLASSPATH + "lib"));
		context.setClassLoader(loader);
		context.setWelcomeFiles(new String[] { "index.htm" });
		context.setContextPath("/");
		context.setResourceBase(Constants.WORKING_PATH);
		context.setDefaultsDescriptor("webdefault.xml");

		server.setHandler(context);

		// 发行环境生成
		String createWar = System.getProperty("CREATE_WAR");
		if (createWar == null || createWar.equals("true")) {
			new ProjectWar(jars).create();
		}

		try {
			server.start();
			server.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
			logger.error(e);
			System.exit(-1);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
			System.exit(-1);
		}
	}
}
