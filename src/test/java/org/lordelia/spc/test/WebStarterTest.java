/*
 * Runs the WebStarter program in a child JVM and checks it from outside. The first test stages
 * htdocs and compiled classes for two modules, waits until the server answers its home page, then
 * checks the module jars and the WAR entries. The other tests force failures and check the logged
 * messages, and that no server reports Started. The failures are a WAR path that is a folder, a
 * dangling symlink in htdocs, a bad port and a missing project name.
 */
package org.lordelia.spc.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebStarterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void servesHtdocsAndBuildsWar() throws Exception {
		// Port 0 makes the system pick a free port; the socket is closed so the server can bind
		// that port itself.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		Properties config = ToolStage.config(port);
		// A trailing '/' must not change the WAR's entry names.
		config.setProperty("jpxx.base.path", "shop/web/home/");
		ToolStage stage = new ToolStage(tmp.getRoot(), config);
		File ws = stage.workspace;
		ToolStage.write(new File(ws, "shop/web/home/htdocs/index.htm"), "shop home");
		ToolStage.write(new File(ws, "shop/web/home/htdocs/WEB-INF/web.xml"),
			"<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\"/>");
		// The class files hold dummy bytes, since only their presence under target/classes matters
		// for the module jars.
		ToolStage.write(new File(ws, "shop/web/home/target/classes/a/A.class"), "a");
		ToolStage.write(new File(ws, "shop/core/service/target/classes/b/B.class"), "b");

		Process server = stage.start(WebStarter.class);
		try {
			String body = null;
			// Polls up to 100 times, 200 ms apart, which gives the server about 20 seconds to
			// start.
			for (int i = 0; i < 100 && body == null; i++) {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(
						"http://localhost:" + port + "/").openConnection();
					InputStream in = c.getInputStream();
					// The \A delimiter makes the whole stream a single token.
					body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
					in.close();
				} catch (Exception e) {
					// A failed request is retried only while the child is alive; if it has exited,
					// the test fails and shows its log.
					assertTrue(stage.output(), server.isAlive());
					Thread.sleep(200);
				}
			}
			assertEquals(stage.output(), "shop home", body);
		} finally {
			// The server is stopped before the files it wrote are checked.
			server.destroy();
			server.waitFor();
		}

		// With user.home set to ws/home, the jars land in home/.jetty/.classpath/lib, named
		// layer-module, so shop/web/home gives web-home.jar.
		assertTrue(new File(ws, "home/.jetty/.classpath/lib/web-home.jar").isFile());
		assertTrue(new File(ws, "home/.jetty/.classpath/lib/core-service.jar").isFile());
		List<String> names = new ArrayList<String>();
		ZipFile war = new ZipFile(new File(ws, "shop.war"));
		for (ZipEntry entry : Collections.list(war.entries())) {
			names.add(entry.getName());
		}
		war.close();
		// htdocs content sits at the WAR root, so index.htm has no prefix even with the trailing
		// '/' in the base path.
		assertTrue(names.toString(), names.containsAll(Arrays.asList("index.htm",
			"WEB-INF/web.xml", "WEB-INF/lib/web-home.jar", "WEB-INF/lib/core-service.jar")));
	}

	@Test
	public void unwritableWarOrUnreadableFileIsReportedAndNothingStarts() throws Exception {
		ToolStage stage = new ToolStage(tmp.getRoot(), ToolStage.config(0));
		File ws = stage.workspace;
		ToolStage.write(new File(ws, "shop/web/home/htdocs/index.htm"), "shop home");
		String error = "ERROR WebStarter - java.lang.RuntimeException: java.io.FileNotFoundException: ";
		// A folder named shop.war makes opening the WAR for writing fail with
		// FileNotFoundException.
		new File(ws, "shop.war").mkdir();
		String out = stage.run(WebStarter.class);
		assertTrue(out, out.contains(error + ws + "/shop.war"));

		new File(ws, "shop.war").delete();
		File link = new File(ws, "shop/web/home/htdocs/old.htm");
		// A symlink to a missing file is listed in htdocs but can't be opened, so packing it
		// fails.
		Files.createSymbolicLink(link.toPath(), new File(ws, "gone.htm").toPath());
		out = stage.run(WebStarter.class);
		assertTrue(out, out.contains(error + link));
		// Either failure must stop the run before Jetty starts.
		assertFalse(out, out.contains("Started"));
	}

	@Test
	public void missingProjectNameExitsAndBadPortFallsBack() throws Exception {
		Properties config = ToolStage.config(0);
		// A port that is not a number must fall back to 80 with a warning, while the missing
		// project name must end the run.
		config.setProperty("jpxx.port", "abc");
		config.remove("jpxx.project.name");
		String out = new ToolStage(tmp.getRoot(), config).run(WebStarter.class);
		assertTrue(out, out.contains("[jpxx.port] must be a integer."));
		assertTrue(out, out.contains("Jetty use default port=80"));
		assertTrue(out, out.contains("Error! Need config [jpxx.project.name]"));
		assertFalse(out, out.contains("Started"));
	}
}
