/*
 * Extends JarBuilder with the WAR file as its target; create queues every module jar under
 * WEB-INF/lib by file name, then builds the archive from the Jetty working folder.
 */
package org.lordelia.spc.test.project;

import java.io.File;

import org.lordelia.spc.test.Constants;
import org.lordelia.spc.test.util.JarBuilder;

/**
 * 生成项目的WAR包: Jetty工作目录加上项目各模块的jar
 * 
 */
public class ProjectWar extends JarBuilder {
	private String[] jars;

	public ProjectWar(String[] jars) {
		super(Constants.PROJECT_PATH + Constants.PROJECT_NAME + ".war");
		this.jars = jars;
	}

	public void create() {
		for (String jar : jars) {
			File file = new File(jar);
			add(file, "WEB-INF/lib/" + file.getName());
		}
		build(Constants.WORKING_PATH);
	}
}
