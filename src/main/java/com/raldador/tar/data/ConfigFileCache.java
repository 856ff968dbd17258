/*
 * Reads text files from one fixed directory and keeps each file's contents in memory, keyed by
 * file name, so later reads of the same name return the stored string without touching storage. A
 * single shared instance is created on first access. Its constructor resolves the directory once
 * and creates it if it does not exist. It leaves sdcardDir null when the path is a plain file,
 * cannot be created or cannot be read. readStreamToString is a separate static helper that drains
 * any stream into a string.
 */
package com.raldador.tar.data;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 配置文件读取缓存器
 */
public final class ConfigFileCache
{
    private static ConfigFileCache instance                = null;
    
    private String                 sdcardDir                = null;
    
    /**
     * Maps each file name to its decoded contents. Only successful reads are stored, so a file
     * that is absent is checked on disk again on every call.
     */
    private HashMap                fileCache                = null;
    
    ConfigFileCache()
    {
        fileCache = new HashMap();
        File f = new File("mnt/sdcard/tar"); //文件夹放置路径，如果想换可以改这里
        // Each early return below leaves sdcardDir at null.
        if (f.isFile())
        {
            return;
        }
        if (!f.exists())
        {
            if (!f.mkdirs())
            {
                return;
            }
        }
        if (!f.canRead())
        {
            return;
        }
        
        sdcardDir = f.getAbsolutePath();
    }
    
    public static ConfigFileCache getInstance()
    {
        if (instance == null)
        {
            instance = new ConfigFileCache();
        }
        return instance;
    }
    
    /**
     * Reads in 128-byte chunks until read returns 0 or -1, then decodes the bytes with the
     * platform default charset. The stream is closed in finally whatever happens, and any
     * exception while reading makes the method return the empty string.
     */
    public static String readStreamToString(InputStream stream)
    {
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte data[] = new byte[128];
            int readCount;
            
            while ((readCount = stream.read(data)) > 0)
            {
                bos.write(data, 0, readCount);
            }
            
            return new String(bos.toByteArray());
        }
        catch (Exception e)
        {
        }
        finally
        {
            try
            {
                stream.close();
            }
            catch (Exception e)
            {
            }
            
        }
        
        return "";
    }
    
    /**
     * Returns the cached string if there is one. Otherwise it reads the whole file as UTF-8,
     * caches the result and returns it. Returns null when the file does not exist, is not a
     * regular file or is unreadable, and also when reading throws; in those cases nothing is
     * cached.
     */
    public final String readConfigFile(String fileName)
    {
        String fileData = (String) fileCache.get(fileName);
        if (fileData != null)
        {
            return fileData;
        }
        
        String filePath = sdcardDir + File.separator + fileName;
        File file = new File(filePath);
        if (!file.exists() || !file.isFile() || !file.canRead())
        {
            return fileData;
        }
        
        FileInputStream inputStream = null;
        BufferedInputStream Bufinputstream = null;
        
        try
        {
            inputStream = new FileInputStream(file);
            Bufinputstream = new BufferedInputStream(inputStream);
            // The array is sized from available() and filled by a single read call.
            byte[] data = new byte[Bufinputstream.available()];
            Bufinputstream.read(data);
            
            fileData = new String(data, "UTF-8");
            
            fileCache.put(fileName, fileData);
        }
        catch (Exception e)
        {
            Log.e("ConfigUtils", "Error:when read config file");
        }
        finally
        {
            // Closing the buffered stream also closes the wrapped file stream, so the second close
            // acts on a stream that is already closed.
            try
            {
                if (Bufinputstream != null)
                    Bufinputstream.close();
                if (inputStream != null)
                    inputStream.close();
            }
            catch (Exception e)
            {
                Log.e("ConfigUtils", "a error cooured while close file stream");
            }
        }
        
        return fileData;
    }
}
