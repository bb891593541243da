/*
 * Small file helpers: making a file's parent folders, listing a folder tree, and writing a string
 * as UTF-8.
 */
package org.lordelia.spc.test.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	public static void mkParentDirs(String fileName) {
		File parent = new File(fileName).getParentFile();
		// A bare file name has no parent, so nothing is created.
		if (parent != null) {
			parent.mkdirs();
		}
	}

	/**
	 * Every file and folder below path, recursively, without path itself, with '/' separators.
	 */
	public static List<String> listAllFiles(String path) {
		List<String> list = new ArrayList<String>();
		// listFiles gives null for a missing path or a plain file, which yields an empty list.
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				// Backslashes become '/' so Windows paths come out in the same form; each folder
				// is listed before its contents.
				list.add(file.getPath().replace('\\', '/'));
				if (file.isDirectory()) {
					list.addAll(listAllFiles(file.getPath()));
				}
			}
		}
		return list;
	}

	public static void writeToFile(File file, String content) {
		mkParentDirs(file.getPath());
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				// Closed in finally so the stream is released even when the write fails.
				out.close();
			}
		} catch (IOException e) {
			// I/O errors, including a target that is a folder, become unchecked.
			throw new RuntimeException(e);
		}
	}
}
