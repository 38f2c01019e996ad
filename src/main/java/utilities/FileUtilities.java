/*
 * Reads numbers and tokens from delimited text and copies files. getBufferedReader and
 * getInputStream look for the text in three places, in this order: a local file, a classpath
 * resource found through the Application class, then a URL. Any failure along the way comes back
 * as FileNotFoundException. readArrayDouble pulls lines through that reader and fills a Matrix row
 * by row with readArrayLine and readSingleLine. fileCopy copies plain files through file channels,
 * and it decompresses sources whose names end in ".gz", falling back to a classpath resource when
 * such a source is not on disk.
 */
package utilities;

import application.Application;
import application.ApplicationPanel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import matrix.Matrix;

/**
 *
 * This is a utility class for reading from arbitrary text files
 * 
 */
public class FileUtilities {

	/**
	 * Tokens fill the array from index 0, and StringTokenizer skips runs of delimiters. A line
	 * with more tokens than the array has slots throws ArrayIndexOutOfBoundsException, while fewer
	 * tokens leave the remaining slots untouched.
	 */
	public static void readSingleLine(double[] vector,String line,String delim) {
		StringTokenizer st = new StringTokenizer(line,delim);
		int j = 0;
		while(st.hasMoreTokens()) {
			vector[j] = Double.parseDouble(st.nextToken());
			j++;
		}
	}
	
	/**
	 * Follows the same token rules as the numeric version but stores the raw text.
	 */
	public static void readSingleLine(String[] vector,String line,String delim) {
		StringTokenizer st = new StringTokenizer(line,delim);
		int j = 0;
		while(st.hasMoreTokens()) {
			vector[j] = st.nextToken();
			j++;
		}
	}

	protected static void readArrayLine(Matrix array,int row,int ncols, String line,String delim) {
		// The fresh array starts at zero, so a line with fewer than ncols values stores 0.0 in the
		// missing columns of the row.
		double[] arrayLine = new double[ncols];
		readSingleLine(arrayLine,line,delim);
		int col = 0;
		for(double value:arrayLine) {
			array.set(row,col,value);
			col++;
		}
	}

	public static Matrix readArrayDouble(int nrows,int ncols,String filename)
				throws IOException {
		Matrix array = Matrix.makeMatrix(nrows,ncols);
		BufferedReader in = getBufferedReader(filename);
		String line;
		try {
			// Stops after nrows lines or at end of input, whichever comes first, and rows past the
			// end of a short file stay as makeMatrix left them; repeated spaces between values are
			// skipped.
			for(int i=0; i < nrows && (line = in.readLine()) != null; i++) {
				FileUtilities.readArrayLine(array,i,ncols,line," ");
			}
		} finally {
			// Closing in finally releases the reader even when a line fails to parse.
			in.close();
		}
		return array;
	}

	public static BufferedReader getBufferedReader(String filename)
			throws FileNotFoundException {
		File file = new File(filename);
		if(file.exists()) {
			return new BufferedReader(new FileReader(file));
		}
		// Class.getResource resolves a relative name against the Application class's package, and
		// a name starting with "/" against the classpath root.
		URL url = Application.class.getResource(filename);	// Try the default package
		if (url == null) {	// Try for a web file
			try {
				url = new URL(filename);
			} catch (MalformedURLException e) {
				// The original exception is dropped, so callers get a FileNotFoundException with
				// no message.
				throw new FileNotFoundException();
			}
		}
		try {
			return new BufferedReader(new InputStreamReader(
					url.openConnection().getInputStream()));
		} catch (IOException e) {
			throw new FileNotFoundException();
		}
	}

	/**
	 * Uses the same lookup order as getBufferedReader but returns the raw byte stream, which the
	 * caller must close.
	 */
	public static InputStream getInputStream(String filename)
			throws FileNotFoundException {
		File file = new File(filename);
		if(file.exists()) {
			return new FileInputStream(new File(filename));
		}
		URL url = Application.class.getResource(filename);	// Try the default package
		if (url == null) {	// Try for a web file
			try {
				url = new URL(filename);
			} catch (MalformedURLException e) {
				throw new FileNotFoundException();
			}
		}
		try {
			return url.openConnection().getInputStream();
		} catch (IOException e) {
			throw new FileNotFoundException();
		}
	}
	public static void fileCopy(File source, File dest)
			            throws IOException {
			        // Passes overwrite as false, so an existing dest makes this throw IOException.
			        fileCopy(source, dest, false);
			    }

			
			    /**
			     * Copies one file to another.
			     *
			     * @param source File   to copy.
			     * @param dest File     where copied to.
			     * @param overwrite boolean
			     * <p>
			     * If true then the dest will be overwritten if it exists.
			     * <p>
			     * If false and the dest file exists then an IOException
			     * will be thrown.
			     * <p>
			     * If the target file does not exist then it will be created
			     * prior to the copy.
			     *
			     * @throws IOException
			     * <p>
			     * If there is a problem in copying the file.
			     */
			    public static void fileCopy(File source, File dest, boolean overwrite)
			            throws IOException {

			        if ((dest.exists() && !overwrite)) {
			            throw new IOException("file already exists, not overwriting");
			        } else {
			        	if (!dest.exists()) {
			        		dest.createNewFile();
			        	}
			            // A ".gz" source is decompressed as it is copied, so dest receives the
			            // uncompressed bytes and not a copy of the archive.
			            if (source.getName().endsWith(".gz")) {
			                GZIPInputStream src = null;
			                FileOutputStream dst = null;
			                try {
			                    byte[] gzBuffer = new byte[32 * 1024]; // 32kB buffer
			                    try {
			                        src = new GZIPInputStream(new FileInputStream(source));
			                    } catch (FileNotFoundException fnfe) {
			                        // Embedded resources have "\\" instead of "/"
			                        String properFileName = source.toString().replaceAll("\\\\","/");
			                        URL url = Application.class.getResource(properFileName);
			                        // The original FileNotFoundException is rethrown only when the
			                        // path is also missing as a resource.
			                        if (url == null) throw fnfe;
			                        ApplicationPanel.addLog("gzip copy source toString: " + properFileName,false);
			                        URLConnection myUC = url.openConnection();
			                        ApplicationPanel.addLog("myUC: " + myUC.toString(),false);
			                        InputStream myIS = myUC.getInputStream();
			                        ApplicationPanel.addLog("myIS: " + myIS.toString(),false);

			                    	src = new GZIPInputStream(myIS);
			                    }
			                    dst = new FileOutputStream(dest);
			                    int numRead;
			                    // GZIPInputStream.read returns -1 at the end of the data, which
			                    // ends the loop.
			                    while ((numRead = src.read(gzBuffer)) > 0) {
			                        dst.write(gzBuffer, 0, numRead);
			                    }
			                } finally {
			                    // Each stream is closed only if it was opened, so a failure while
			                    // opening the source is not followed by a NullPointerException
			                    // here.
			                    if (src != null) {
			                        src.close();
			                    }
			                    if (dst != null) {
			                        dst.close();
			                    }
			                }
			            } else {
				            FileChannel src = null;
				            FileChannel dst = null;
	
				            try {
				                dst = (new FileOutputStream(dest)).getChannel();
				                src = (new FileInputStream(source)).getChannel();
				                // Copies the whole source, from position 0 for its full size, in
				                // one transferTo call.
				                src.transferTo(0, src.size(), dst);
				            } finally {
				                if (src != null) {
				                    src.close();
				                }
				                if (dst != null) {
				                    dst.close();
				                }
				            }
			            }
			        }
	}

}
