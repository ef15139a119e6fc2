// Stand-in for the host application's file-backed resource.
package com.garmedor.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A resource read from a local file.
 */
public class FileResource implements IResource {

   private final File file;

   public FileResource(final File file) {
      this.file = file;
   }

   @Override
   public long getLastModifiedTime() {
      return file.lastModified();
   }

   @Override
   public long getSize() {
      return file.length();
   }

   @Override
   public String getPath() {
      return file.getAbsolutePath();
   }

   @Override
   public InputStream openStream() throws IOException {
      return new FileInputStream(file);
   }
}
