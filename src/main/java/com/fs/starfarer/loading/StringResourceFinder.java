/*
 * Janino resource finder that serves source files as in-memory text read through LoadingUtils with
 * annotations stripped and returned as UTF-8 bytes. Any read failure returns null, which Janino
 * takes as not found; lastModified comes from the virtual file system, or 0 when that lookup
 * fails.
 */
package com.fs.starfarer.loading;

import com.fs.util.VirtualFileSystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.codehaus.janino.util.resource.Resource;
import org.codehaus.janino.util.resource.ResourceFinder;

public class StringResourceFinder extends ResourceFinder {
	
	@Override
	public Resource findResource(final String name) {
		String text;
		try {
			text = LoadingUtils.readSourceStrippingAnnotations(name);
		} catch (Exception e) {
			return null;
		}
		
		return new Resource(){
			public InputStream open() throws IOException {
				return new ByteArrayInputStream(text.getBytes("UTF-8"));
			}
			public long lastModified() {
				try {
					return VirtualFileSystem.getInstance().getLastModified(name, true);
				} catch (IOException e) {
					return 0;
				}
			}
			public String getFileName() {
				return name;
			}
		};
	}
}
