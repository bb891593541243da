/*
 * Renders a Velocity template string, with the map's entries as its variables, and returns the
 * resulting text.
 */
package org.lordelia.spc.util;

import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class VelocityUtil {

	public static String renderString(String template, Map<String, Object> map) {
		StringWriter writer = new StringWriter();
		// "renderString" is only the tag that Velocity uses in its log messages.
		Velocity.evaluate(new VelocityContext(map), writer, "renderString", template);
		return writer.toString();
	}
}
