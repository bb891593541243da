/*
 * Builds a throw-away workspace for one test and runs a tool program there as a separate process.
 * The constructor writes test-config.properties into the staged classes folder. start puts that
 * folder ahead of the test's own class path, points user.home into the workspace, and sends all
 * output to out.log, which run and output read back. config gives the default settings that each
 * test then adjusts.
 */
package org.lordelia.spc.test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Stages the tool three folders below a workspace, as the programs expect, and runs one of them in
 * a child JVM whose class path begins with the staged classes folder.
 */
class ToolStage {
	final File workspace;
	final File log;
	private final File classes;

	ToolStage(File root, Properties config) throws IOException {
		// Canonical, so the workspace path matches the absolute paths the child prints, which the
		// tests search for.
		workspace = root.getCanonicalFile();
		log = new File(workspace, "out.log");
		classes = new File(workspace, "shop/test/tool/target/classes");
		classes.mkdirs();
		OutputStream out = new FileOutputStream(new File(classes, "test-config.properties"));
		config.store(out, null);
		out.close();
	}

	static Properties config(int port) {
		Properties config = new Properties();
		config.setProperty("jpxx.base.path", "shop/web/home");
		config.setProperty("jpxx.port", String.valueOf(port));
		config.setProperty("jpxx.project.name", "shop");
		config.setProperty("jpxx.project.artifactid", "shop");
		config.setProperty("jpxx.project.groupid", "com.example");
		config.setProperty("jpxx.project.tables", "*");
		return config;
	}

	static void write(File file, String content) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * stderr is merged into stdout, so out.log holds both in order.
	 */
	Process start(Class<?> main) throws IOException {
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-Duser.home=" + new File(workspace, "home"), "-cp",
			classes + File.pathSeparator + System.getProperty("java.class.path"),
			main.getName()).redirectErrorStream(true).redirectOutput(log).start();
	}

	String run(Class<?> main) throws Exception {
		Process process = start(main);
		// A child still running after 60 seconds, such as a server, is killed, and waiting again
		// lets it end before the log is read.
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroy();
			process.waitFor();
		}
		return output();
	}

	String output() throws IOException {
		return read(log);
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
