/*
 * Builds a jar exactly as ZipBuilder builds a zip, adding nothing.
 */
package org.lordelia.spc.test.util;

public class JarBuilder extends ZipBuilder{

	public JarBuilder(String jarFileName) {
		super(jarFileName);
	}

}
