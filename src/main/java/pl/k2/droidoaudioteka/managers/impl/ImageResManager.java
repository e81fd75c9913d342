/*
 * Caches images as files under <filesDir>/<language>/cachedRes/imageCache, using the last two url
 * path segments as sub folder and file name. init builds this folder chain for the current
 * language, and languageChanged runs it again. getImageFile maps a url to a file and creates its
 * sub folder, and both the read and save methods go through that mapping.
 */
package pl.k2.droidoaudioteka.managers.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.common.exceptions.FileException;
import pl.k2.droidoaudioteka.common.helpers.IOHelper;
import pl.k2.droidoaudioteka.managers.IImageResManager;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class ImageResManager implements IImageResManager
{
	// PARENT FOLDER FOR ALL IMAGE FILES.
	private File _imagesResources;

	public ImageResManager()
	{
		init();
	}

	@Override
	public void clearImageCache() throws FileException
	{
		// After the whole folder is deleted it is recreated empty. getImageFile recreates sub
		// folders when they are next needed.
		IOHelper.deleteDir(_imagesResources);

		if (_imagesResources.exists() == false)
		{
			_imagesResources.mkdir();
		}
	}

	@Override
	public void languageChanged()
	{
		init();
	}

	@Override
	public Pair<Bitmap, Long> getImage(String imageUrl) throws FileException
	{
		File file = getImageFile(imageUrl);

		Bitmap bitmap = getImage(file);
		// File.lastModified gives 0 for a missing file, so a missing image yields a null bitmap
		// with time 0.
		long modifyTime = file.lastModified();

		return new Pair<Bitmap, Long>(bitmap, modifyTime);
	}

	public Bitmap getImage(File image) throws FileException
	{
		// Missing or empty files return null without decoding, and an OutOfMemoryError during
		// decoding also ends in null.
		if (image.exists() && image.length() > 0)
		{
			try
			{
				Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());

				if (bitmap != null)
				{
					return bitmap;
				}
				else
				{
					// A file that exists but does not decode is deleted, so the next read finds no
					// file and returns null. Error code 23 is raised here.
					image.delete();
					throw new FileException(image.getAbsolutePath(), new Exception("Null pointer"), 23);
				}
			}
			catch (OutOfMemoryError e)
			{
				// image too large to decode, treated as missing
			}
		}

		return null;
	}

	/**
	 * Saves the bitmap as PNG in the image cache file for the given url.
	 */
	@Override
	public void saveImage(Bitmap bitmap, String url) throws FileException
	{
		File file = getImageFile(url);
		FileOutputStream fos = null;

		try
		{
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value 90 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
		}
		catch (FileNotFoundException e)
		{
			// Code 22 means the file could not be opened, and code 20 covers write and close
			// failures.
			throw new FileException(file.getAbsolutePath(), e, 22);
		}
		catch (IOException e)
		{
			throw new FileException(file.getAbsolutePath(), e, 20);
		}
		finally
		{
			// The stream is closed here even when compress or flush throws.
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					throw new FileException(file.getAbsolutePath(), e, 20);
				}
			}
		}
	}

	private void init()
	{
		String language = LanguageHelper.getCurrentAppLanguage();
		File languageDir = new File(AudiotekaApplication.getInstance().getApplicationContext().getFilesDir() + File.separator + language);

		if (!languageDir.exists())
		{
			languageDir.mkdir();
		}

		File resourcesRootDir = new File(languageDir, "cachedRes");

		if (resourcesRootDir.exists() == false)
		{
			resourcesRootDir.mkdir();
		}

		_imagesResources = new File(resourcesRootDir, "imageCache");

		if (_imagesResources.exists() == false)
		{
			_imagesResources.mkdir();
		}
	}

	private File getImageFile(String url)
	{
		if (url == null)
		{
			// A null url gives a null file.
			return null;
		}

		// the last path segment is the file name, the one before it the sub directory
		int lastIndexOf = url.lastIndexOf('/', url.length());
		int firstFromEndIndex = url.lastIndexOf('/', lastIndexOf - 1);

		String name = url.substring(lastIndexOf + 1);
		String directory = url.substring(firstFromEndIndex + 1, lastIndexOf);

		File dir = new File(_imagesResources, directory);
		if (dir.exists() == false)
		{
			dir.mkdir();
		}

		return new File(dir, File.separatorChar + name);
	}
}
