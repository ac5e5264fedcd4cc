/*
 * Wraps file work on Android's external storage and on plain paths. Instance methods join a
 * relative name onto SDPATH, the storage root found at construction, while static methods take
 * full paths. The static helpers build on each other: copyFile clears its target through
 * deleteFile, copyFileToIcDir lists a folder with getFileNames and copies each entry, and the
 * directory deleters recurse through deleteFile(String, boolean). Failures are mostly logged under
 * FILE_TAG and reported through return values rather than thrown.
 */
package com.elnetro.tousu.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件操作工具包
 */

public class FileUtils
{

	/**
	 * Storage root ending in "/", or null when no storage is mounted; set once by the constructor
	 * and put before every relative name in the instance methods.
	 */
	private String SDPATH = null;
	
	private static final String FILE_TAG = "FileUtils";
	
	public FileUtils()
	{
		//得到当前外部存储设备的目录
		SDPATH = getSDCardPath();
	}
	
	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public File createSDFile(String fileName) throws IOException
	{
		File file = new File(SDPATH + fileName);
		
		if(!file.exists())
		{
			// createNewFile makes only the file itself, so its parent folder must already exist;
			// an existing file is returned untouched.
			file.createNewFile();
		}
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 */
	public File createSDDir(String dirName)
	{
		File dir = new File(SDPATH + dirName);
		
		if(!dir.exists())
		{
			// mkdir creates only the last level, so for "a/b" the folder "a" must already exist.
			dir.mkdir();
		}
		return dir;
	}

	/**
	 * 判断SD卡上的文件是否存在
	 */
	public boolean isFileExist(String fileName)
	{
		File file = new File(SDPATH + fileName);
		return file.exists();
	}
	
	/**
	 * 删除SD卡上的文件
	 * @param fileName
	 */
	public void delFile(String fileName)
	{
		File file = new File(SDPATH + fileName);
		
		if(file.exists())
		{
			file.delete();
		}
	}

	/**
	 * 如果要删除的是文件的话，直接删除，如果文件是一个文件夹的话，则会出错，但是不会退出，还要再进行一下判断比较好
	 * @param file
	 */
	public static boolean deleteFile(String file)
	{
		// True only when a regular file existed and its delete succeeded; a null path, a missing
		// path or a directory gives false.
		boolean blRet = false;
		if(null != file)
		{
			try
			{
				final File f = new File(file);
				if(null != f && f.exists())
				{
					if(f.isDirectory())
					{
						Log.d(FILE_TAG, "文件" + file + "是文件夹，不是文件，请调用deleteFile(dirName,isRecurse)方法");
					}
					else
					{
						blRet = f.delete();
					}
				}
				else
				{
					Log.d(FILE_TAG, "file" + file + "not isExist");
				}
			} catch(Exception e)
			{
				Log.d(FILE_TAG, e.getMessage());
			}
		}
		return blRet;
	}

	/**
	 * 删除指定的目录，以及其中所有的文件和文件夹
	 * @param dirName
	 * @param isRecurse
	 * @return
	 */
	public static boolean deleteFile(String dirName, boolean isRecurse)
	{
		boolean blRet = false;
		try
		{
			final File f = new File(dirName);
			if(null != f && f.exists())
			{
				if(f.isFile())
				{
					blRet = f.delete();
				}
				else
				{
					final File[] flst = f.listFiles();
					if(null != flst && flst.length > 0)
					{
						int filenumber = flst.length;
						final File[] fchilda = f.listFiles();
						for(int i = 0; i < filenumber; i++)
						{
							final File fchild = fchilda[i];

							if(fchild.isFile())
							{
								blRet = fchild.delete();
								// A failed file delete stops the loop and leaves later children,
								// but the directory delete below still runs and sets the result.
								if(!blRet)
								{
									break;
								}
							}
							else
							{
								// Without isRecurse, subfolders stay in place. For a folder
								// holding a.txt and sub/b.txt, a.txt is deleted, sub is skipped,
								// and the final delete fails, giving false.
								if(isRecurse)
								{
									blRet = FileUtils.deleteFile(fchild.getAbsolutePath(), true);
								}
							}
						}
						// Only this last delete decides the result, and File.delete removes a
						// directory only once it is empty.
						blRet = new File(dirName).delete();
					}
					else
					{
						blRet = f.delete();
					}
				}
			}
			else
			{
				Log.d(FILE_TAG, "file" + dirName + "not isExist");
			}

		} catch(Exception e)
		{
			Log.d(FILE_TAG, e.getMessage());
			blRet = false;
		}
		return blRet;
	}

	/**
	 * Unlike deleteFile(String, boolean), a directory at pathName is kept and only its contents
	 * go. The result is the outcome of the last delete tried, so an empty directory gives false.
	 */
	public static boolean deleteFilesAndSubDir(String pathName, boolean isRecurse)
	{
		boolean blRet = false;
		try
		{
			final File f = new File(pathName);
			if(f.isFile())
			{
				blRet = f.delete();
			}
			else
			{
				final int filenumber = f.listFiles().length;
				final File[] fchilda = f.listFiles();
				if(null != fchilda && fchilda.length > 0)
				{
					for(int i = 0; i < filenumber; i++)
					{
						final File fchild = fchilda[i];

						if(fchild.isFile())
						{
							blRet = fchild.delete();
							if(!blRet)
							{
								break;
							}
						}
						else
						{
							if(isRecurse)
							{
								blRet = FileUtils.deleteFile(fchild.getAbsolutePath(), true);
							}
						}
					}
				}
			}
		} catch(Exception e)
		{
			Log.d(FILE_TAG, e.getMessage());
			blRet = false;
		}
		return blRet;
	}

	/**
	 * 移动文件到指定目录
	 */
	public void removeToDir(String filePath, String toFilePath)
	{
		// Both paths are relative to SDPATH; a missing source does nothing.
		File file = new File(SDPATH + filePath);
		if(file.exists())
		{
			file.renameTo(new File(SDPATH + toFilePath));
		}
	}

	/**
	 * 复制文件
	 * 
	 * @param from
	 * @param to
	 */
	public static final int copyFile(String from, String to) throws FileNotFoundException, IOException
	{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		byte[] buffer;
		// Returns the byte count copied, -1 when the single read returned a different count than
		// the buffer size, -2 when a file can't be opened, and -3 on any other I/O error.
		int nReturnValue = -1;

		try
		{
			fis = new FileInputStream(from);
			// The whole copy is one read into a buffer sized by available(); if available()
			// reports 10 and read returns 10, the result is 10.
			buffer = new byte[fis.available()];
			nReturnValue = buffer.length;

			// Any existing regular file at the target is removed before the output stream opens
			// it.
			deleteFile(to);

			fos = new FileOutputStream(to);

			int nLen = fis.read(buffer, 0, buffer.length);
			fos.write(buffer, 0, buffer.length);

			Log.d(FILE_TAG, "copyFile--拷贝文件内部错误！");

			if(nReturnValue != nLen)
			{
				nReturnValue = -1;
			}

		} catch(FileNotFoundException fnf)
		{
			Log.d(FILE_TAG, "copyFile--" + fnf.getMessage());
			nReturnValue = -2;
		} catch(IOException fne)
		{
			Log.d(FILE_TAG, "copyFile--" + fne.getMessage());
			nReturnValue = -3;
		} finally
		{
			// Close failures are ignored, including a stream that was never opened because an
			// earlier step failed.
			try
			{
				fis.close();
			} catch(Exception e)
			{
			}
			try
			{
				fos.close();
			} catch(Exception e)
			{
			}
		}
		return nReturnValue;
	}

	/**
	 * 复制源目录中的所有文件，到指定的目标目录中
	 * @param bkFilePath 备卡的文件夹
	 * @param icFilePath IC卡文件夹
	 */
	public static void copyFileToIcDir(String bkFilePath, String icFilePath)
	{
		// Only names directly in bkFilePath are used. A subfolder name reaches copyFile, where
		// FileInputStream can't open a directory, so it gets -2 and the loop goes on. A missing or
		// empty source folder copies nothing.
		String[] bkFileName = FileUtils.getFileNames(bkFilePath);
		try
		{
			if(null != bkFileName && bkFileName.length != 0)
			{
				for(int i = 0; i < bkFileName.length; i++)
				{
					//处理一下，zip文件过滤
					if(!bkFileName[i].endsWith(".zip"))
					{
						// Names ending in ".zip" are skipped, and paths are joined with the
						// platform's separator.
						copyFile(bkFilePath + File.separator + bkFileName[i], icFilePath + File.separator + bkFileName[i]);
					}
				}
			}
		} catch(Exception fne)
		{
			Log.d(FILE_TAG, "copyFile--" + fne.getMessage());
		}
	}

	/**
	 * 获取指定文件夹下的文件名
	 */
	public static String[] getFileNames(String path)
	{
		// Returns bare names, not full paths, so callers join them with the folder. Null or empty
		// paths and regular files give null.
		String[] fileNames = null;

		if(null != path && path.length() > 0)
		{
			File home = new File(path);
			if(!home.isFile())
			{
				fileNames = home.list();
			}

		}
		return fileNames;
	}

	/**
	 * 读取文件
	 */
	public File readFile(String filePath)
	{
		// Only builds the File object; nothing is read and existence isn't checked.
		File file = new File(SDPATH + filePath);
		return file;
	}

	public static File writeFile2SDCard(File file, InputStream input)
	{
		// Copies in 1024-byte chunks until read returns zero or less. The input stream is left
		// open for the caller. Returns the same file, or null when writing or closing fails.
		OutputStream os = null;
		try
		{
			// 将文件内容写入文件中
			os = new FileOutputStream(file);
			byte[] bytes = new byte[1024];

			int c;
			// 判断文件是否读取完毕
			while((c = input.read(bytes)) > 0)
			{
				os.write(bytes, 0, c);
			}
			os.flush();
		} catch(IOException e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			try
			{
				os.close();
			} catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return file;
	}

	public static String createFolder(String filePath)
	{
		// The folder is one level under the storage root, made with mkdir; the path is returned
		// whether or not creation worked.
		String myFolderPath = getSDCardPath() + filePath;
		try
		{
			File myFilePath = new File(myFolderPath);
			if(!myFilePath.exists())
			{
				myFilePath.mkdir();
			}
		} catch(Exception e)
		{
			Log.d(FILE_TAG, "---createFolder Error");
		}
		return myFolderPath;
	}

	public static boolean isExistsSDCard()
	{
		boolean isExist = false;
		// Only the read-write mounted state counts, so storage mounted read-only gives false.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			isExist = true;
		}
		else
		{
			Log.d(FILE_TAG, "---without SDCard");
		}
		return isExist;
	}

	public static String getSDCardPath()
	{
		// Returns null when no storage is mounted. Otherwise it returns the absolute path of the
		// storage directory plus "/". For example, "/storage/emulated/0" gives
		// "/storage/emulated/0/".
		String mySdCardPath = null;
		if(isExistsSDCard())
		{
			File filePath = Environment.getExternalStorageDirectory();
			Log.d(FILE_TAG, "---" + filePath.getName());
			mySdCardPath = filePath.getAbsolutePath() + "/";
		}
		return mySdCardPath;
	}

	/**
	 * 本函数用于读取文本文件
	 * 
	 * @param filePathAndName
	 *            String 文本文件名及路径
	 * @param encoding
	 *            String 文本文件打开的编码方式
	 * @return 返回文本文件的内容
	 */
	public static String readFile(String filePathAndName, String encoding) throws IOException
	{

		// encoding must not be null. An empty or blank encoding uses the platform default. Every
		// line gets "\r\n", and a missing file or a mid-read error gives "". The file is closed
		// once read.
		encoding = encoding.trim();
		StringBuffer str = new StringBuffer("");
		String st = "";
		try
		{
			FileInputStream fs = new FileInputStream(filePathAndName);
			InputStreamReader isr;
			if(encoding.equals("") || encoding == null)
			{
				isr = new InputStreamReader(fs);
			}
			else
			{
				isr = new InputStreamReader(fs, encoding);
			}
			BufferedReader br = new BufferedReader(isr);
			try
			{
				String data = "";
				while((data = br.readLine()) != null)
				{
					str.append(data + "\r\n");
				}
			} catch(Exception e)
			{
				str.setLength(0);
			}
			br.close();
			st = str.toString();
		} catch(IOException es)
		{
			st = "";
		}
		return st;
	}

	/**
	 * 该函数作用是往指定文件后面添加新的数据
	 * 
	 * @param fileName
	 * @param str
	 */
	public static void writeFile(String fileName, String str)
	{
		// Appends by reading the whole file as UTF-8 and rewriting it. readLine drops line ends,
		// so each old line ends in "\r\n" and str follows with no newline: "a\nb" plus "c" becomes
		// "a\r\nb\r\nc".
		String line;
		String strSource = new String();
		try
		{
			File file = new File(fileName);
			if(!file.exists())
				file.createNewFile();
			InputStream ios = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(ios, "UTF-8");
			BufferedReader input = new BufferedReader(isr);
			while((line = input.readLine()) != null)
			{
				strSource += line + "\r\n";
			}
			input.close();
			strSource += str;
			OutputStream os = new FileOutputStream(file);
			Writer out = new OutputStreamWriter(os, "UTF-8");
			out.write(strSource);
			out.close();
			os.close();
		} catch(Exception e)
		{
			Log.d(FILE_TAG, "---writeFile Error = " + e.getMessage());
		}
	}

	/*
	 * 往文件中存入一串二进制数据
	 * param b[]: 要存入的二进制数组
	 */
	public static void writeFile(String path, byte[] b)
	{
		try
		{
			// Existing content at the path is replaced.
			FileOutputStream fs = new FileOutputStream(path);
			fs.write(b);
			fs.close();
		} catch(Exception e)
		{
			Log.d(FILE_TAG, "---writeFile Error = " + e.getMessage());
		}
	}

}
