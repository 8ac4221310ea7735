/*
 * Indexes zip entries so that a sound can be opened as an AssetFileDescriptor on the byte range of
 * the zip file holding it, without unpacking. addPatchFile reads each zip's directory with Commons
 * Compress and records, for each name, the file, the data offset and the size.
 * getAssetFileDescriptor opens that file read-only and wraps the range.
 */
package com.galreto.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

/**
 * The entries of one or more zip files by name; an entry added later replaces one of the same name.
 */
public class ZipResourceFile
{
	/**
	 * Where an entry's bytes lie: which zip file, the offset of its data there, and how many
	 * bytes.
	 */
	private static class Entry
	{
		File file;
		long offset;
		long length;
	}

	private final HashMap<String, Entry> entries = new HashMap<String, Entry>();

	void addPatchFile(File zipFile) throws IOException
	{
		try (ZipFile zip = ZipFile.builder().setFile(zipFile).get())
		{
			for(ZipArchiveEntry zipEntry : Collections.list(zip.getEntries()))
			{
				Entry entry = new Entry();
				entry.file = zipFile;
				entry.offset = zipEntry.getDataOffset();
				// getSize is the uncompressed size, which matches the bytes in the file only for a
				// STORED entry.
				entry.length = zipEntry.getSize();
				entries.put(zipEntry.getName(), entry);
			}
		}
	}

	/**
	 * The entry must be STORED: the descriptor gives its bytes as they lie in the zip file.
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) throws FileNotFoundException
	{
		Entry entry = entries.get(assetPath);
		if(entry == null)
			throw new FileNotFoundException(assetPath);
		// Each call opens a new descriptor that the caller must close, as FbnMediaPlayer.Play
		// does.
		return new AssetFileDescriptor(ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY), entry.offset, entry.length);
	}
}
