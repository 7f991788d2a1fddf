package com.quadavan.downloadmanager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ZipExtractor class implementation.
 */
public class ZipExtractor
{

	/**
	 * Method to extract the zip file and save the files on local disk.
	 * 
	 * @param zipInputStream
	 * @param destFolderPath
	 * @throws IOException
	 */
	public static void extractZip(ZipInputStream zipInputStream, String destFolderPath) throws IOException
	{
		String entryName;
		ZipEntry zipentry;

		/* Make directory at specified path if not exist */
		File file = new File(destFolderPath);
		if (file.exists() == false)
		{
			file.mkdirs();
		}

		try
		{
			zipentry = zipInputStream.getNextEntry();
			while ((zipentry != null))
			{
				// Entry names are appended directly, so destFolderPath must end with a separator.
				// For example, "dir/" plus "a.txt" gives "dir/a.txt".
				entryName = destFolderPath + zipentry.getName();
				/* Reject entries that would be written outside the destination folder */
				String destCanonicalPath = new File(destFolderPath).getCanonicalPath();
				String entryCanonicalPath = new File(entryName).getCanonicalPath();
				if (!entryCanonicalPath.equals(destCanonicalPath)
						&& !entryCanonicalPath.startsWith(destCanonicalPath + File.separator))
				{
					throw new IOException("Zip entry outside of target folder: " + zipentry.getName());
				}
				if (!zipentry.isDirectory())
				{
					writeZipEntry(zipInputStream, entryName);
				}
				else
				{
					file = new File(entryName);
					file.mkdirs();
				}
				// Closing each entry moves the stream to the next one. The finally block closes
				// the stream even when an entry is rejected.
				zipInputStream.closeEntry();
				zipentry = zipInputStream.getNextEntry();
			}
		}
		finally
		{
			zipInputStream.close();
		}
	}

	/**
	 * Method to write the zip file to the disk.
	 * 
	 * @param zipInputStream
	 * @param fileName
	 * @throws IOException
	 */
	private static void writeZipEntry(ZipInputStream zipInputStream, String fileName) throws IOException
	{

		// The path must contain '/', because lastIndexOf returns -1 otherwise and substring
		// throws.
		String dirPath = fileName.substring(0, fileName.lastIndexOf('/'));

		File f = new File(dirPath);
		if (f.exists() == false)
		{
			f.mkdirs();
		}

		BufferedOutputStream buffer = null;
		buffer = new BufferedOutputStream(new FileOutputStream(fileName));
		try
		{
			byte[] bytes = new byte[1024];
			int readLength = 0;
			// Reads until the end of the current entry, not the whole archive, in chunks of up to 1024
			// bytes.
			while ((readLength = zipInputStream.read(bytes)) != -1)
			{
				buffer.write(bytes, 0, readLength);
			}
			buffer.flush();
		}
		finally
		{
			buffer.close();
		}
	}
}
