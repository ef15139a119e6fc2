// Stand-in for the host application's resource (a file or a stream it compares).
package com.garmedor.resources;

import java.io.IOException;
import java.io.InputStream;

/**
 * The content of one side of a comparison.
 */
public interface IResource {

   /** Time of the last change in milliseconds since the epoch */
   long getLastModifiedTime();

   /** Size in bytes */
   long getSize();

   /** The path the user knows the resource by */
   String getPath();

   InputStream openStream() throws IOException;
}
