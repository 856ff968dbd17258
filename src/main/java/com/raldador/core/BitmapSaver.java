/*
 * Writes a bitmap to a file, creating the parent directories first, and returns true only after
 * the stream is closed; a null bitmap, a directory path or any exception gives false.
 */
package com.raldador.core;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapSaver
{
	public static boolean saveBitmap(Bitmap bmp, String outPath)
	{
		try
		{
			File outFile = new File(outPath);
			if (!outFile.isDirectory())
			{
				File outDir = outFile.getParentFile();
				outDir.mkdirs();
				if (bmp != null)
				{
					// Any path ending in "png", in any case, is saved as PNG; every other path,
					// such as "shot.webp", becomes JPEG at quality 100.
					boolean isPng = outPath.toLowerCase().endsWith("png");
					FileOutputStream out = new FileOutputStream(outFile);
					if (isPng)
					{
						bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					else
					{
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
					}
					out.close();
					return true;
				}
			}
		}
		catch (Exception ex)
		{}
		return false;
	}
}
