/*
 * Packs the paths that FileUtils.listAllFiles returns for a directory into one zip archive. The
 * constructor opens the output file at once and creates its parent directories. build adds each
 * listed path under a name relative to the root, then closes the archive, so a builder can build
 * only once. add copies file bytes through one shared 8 KB buffer, which is why it is
 * synchronized.
 */
package org.lordelia.spc.test.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipBuilder {
	protected ZipOutputStream zip = null ;
	protected byte[] syncBuffer = null ;

	public ZipBuilder(String zipFileName) {
		try {
			syncBuffer = new byte[8192] ;
			FileUtils.mkParentDirs(zipFileName);
			FileOutputStream out = new FileOutputStream(zipFileName) ;
			zip = new ZipOutputStream(out) ;
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	protected synchronized void add(File file, String relName)
	{
		try{
			if(!file.isDirectory()){
				// Zip entry names use '/', so on Windows "a\b.txt" becomes "a/b.txt".
				ZipEntry entry = new ZipEntry(relName.replace(File.separatorChar, '/'));

				// add a new entry for the file
				entry.setSize(file.length());
				entry.setTime(file.lastModified());
				zip.putNextEntry(entry);

				// read the file contents...
				FileInputStream in = new FileInputStream(file);
				try {
					int cnt = in.read(syncBuffer);
					while (cnt > 0) {
						zip.write(syncBuffer, 0, cnt);
						cnt = in.read(syncBuffer);
					}

					zip.closeEntry();
				} finally {
					in.close();
				}
			} else {	  		
			    String dirName = relName.replace(File.separatorChar, '/');
			    // A trailing '/' marks the entry as a directory, so "lib" becomes "lib/".
			    if(!dirName.endsWith("/")) dirName = dirName+"/" ;
			    ZipEntry entry = new ZipEntry(dirName);
			    zip.putNextEntry(entry);
			    zip.closeEntry();
			}


		}
		catch(IOException ex){throw new RuntimeException(ex); }
	}
	protected void close(){
		try {
			zip.flush();
			zip.close() ;
		} catch (IOException e) {
			throw new RuntimeException(e) ;
		}
	}
	public void build(String path){
		// Entry names are cut from the listed paths, which File gives without a trailing or doubled '/'.
		path = new File(path).getPath().replace('\\', '/') + "/" ;
		List<String> list = FileUtils.listAllFiles(path) ;
		for(int i=0; i<list.size(); i++){
			String filePath = list.get(i) ;
			// With root "out/", the path "out/lib/a.class" gives the entry "lib/a.class".
			String relPath = filePath.substring(path.length()) ;
			add(new File(filePath), relPath);
		}
		close();
	}
}
