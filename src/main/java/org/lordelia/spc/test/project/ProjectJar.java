/*
 * Packs the compiled classes of the project's modules into jars for a temporary class path. getAll
 * walks each layer folder under the project path, treating every child folder as a module. It
 * builds one jar for each module that has a target/classes folder and names it after the layer and
 * module, so module service in layer core gives core-service.jar.
 */
package org.lordelia.spc.test.project;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.lordelia.spc.test.Constants;
import org.lordelia.spc.test.util.JarBuilder;

/**
 * 将项目各模块的classes打成jar, 放入项目临时classpath
 * 
 */
public class ProjectJar {

	/**
	 * Packs target/classes of each module of each layer into CLASSPATH/lib/<layer>-<module>.jar
	 * and returns the jar paths.
	 */
	public String[] getAll() {
		List<String> jars = new ArrayList<String>();
		for (LayerEnum layer : Constants.SYSTEM_LAYER) {
			String layerName = layer.toString().toLowerCase();
			File[] modules = new File(Constants.PROJECT_PATH
				+ Constants.PROJECT_ARTIFACTID + "/" + layerName).listFiles();
			// listFiles returns null for a missing layer folder, so that layer is skipped.
			if (modules == null) {
				continue;
			}
			for (File module : modules) {
				File classes = new File(module, "target/classes");
				if (classes.isDirectory()) {
					String jar = Constants.CLASSPATH + "lib/" + layerName + "-"
						+ module.getName() + ".jar";
					new JarBuilder(jar).build(classes.getPath());
					jars.add(jar);
				}
			}
		}
		return jars.toArray(new String[jars.size()]);
	}
}
