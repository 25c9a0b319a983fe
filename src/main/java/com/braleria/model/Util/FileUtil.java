/*
 * Static file helpers for byte and line copies, timestamped backups (optionally encrypted through
 * FileEncryptAndDecrypt), zipping and unzipping, and recursive deletion. There are two copy
 * routes. copy moves raw bytes through a 1 MB buffer and reports errors. fileCopy rewrites the
 * source line by line and swallows IOExceptions, and every backup, restore and decrypt method goes
 * through it. Backup names come from CreateFileName, which stamps the current time into the name;
 * the default backup folder comes from getDefaultBackupPath. Zipping uses the Apache Ant zip
 * streams, while unzipping uses the JDK ZipInputStream with a containment check on each entry.
 */
package com.braleria.model.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class FileUtil {
	/**
	 * 以当前时间生成一个新文件名,并返回完整的文件路径
	 * @param file File
	 * @param path String
	 * @return String
	 */
	private static String CreateFileName(File file,String path,boolean isEncrypt){
		// The name is split at its first dot, so "a.b.txt" keeps "a" as the stem and ".b.txt" as
		// the extension. The result is path + "/a" + a 14-digit yyyyMMddHHmmss stamp + ".b.txt",
		// with ".ArchesEncrypt" added when isEncrypt is set. A name with no dot makes indexOf
		// return -1, and substring(-1) then throws StringIndexOutOfBoundsException. Two calls for
		// the same file within one second give the same name.
		String fileName=file.getName();
		int intDot = fileName.indexOf(".");
		String fileExt = fileName.substring(intDot);
		fileName=fileName.substring(0,intDot);
		File pathDirectory = new File(path);
		if (!pathDirectory.exists()) {
			// mkdir creates only the last directory level, so the parent of path must already
			// exist.
			pathDirectory.mkdir();
		}
		Date date = new Date();
		java.text.SimpleDateFormat dataFormat = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
		String dateString = dataFormat.format(date);
		String returnfile=new StringBuffer(path).append("/").append(fileName).append(dateString).append(fileExt).toString();
		if (isEncrypt) {
			returnfile = new StringBuffer(returnfile).append(".ArchesEncrypt").toString();
		}
		pathDirectory = null;
		dataFormat = null;
		return returnfile;
  }

	/**
	 * Restores fileDest from file with the line-based fileCopy. The copy is then decrypted in
	 * place only when ".ArchesEncrypt" occurs in the source name after its first character; other
	 * sources are copied unchanged.
	 */
	public static void FileDecrypt(String file,String fileDest){
		fileCopy(file,fileDest);;
		if (file.lastIndexOf(".ArchesEncrypt")>0){
			FileEncryptAndDecrypt.fileDecrypt(fileDest);
		}
	}

	/**
	 * Entry names are appended to extPlace with no separator, so extPlace should end with one:
	 * "out/" plus "a/b.txt" gives "out/a/b.txt". Any IOException, including a rejected entry, ends
	 * extraction and is only printed, and entries already written stay on disk.
	 */
	public static void UnZipFileList(String zipFileName,
																	 String extPlace) {
		try {
			java.util.zip.
					ZipInputStream in = new java.util.zip.
					ZipInputStream(new FileInputStream(zipFileName));
			java.util.zip.
					ZipEntry entry = null;
			try {
			while ( (entry = in.getNextEntry()) != null) {
				String entryName = entry.getName();
				File target = new File(
						new StringBuffer().append(extPlace).append(entryName).toString());
				// An entry whose canonical target leaves extPlace, such as "../x.txt", is rejected
				// before any file is created for it.
				if (!isWithinExtractPlace(extPlace, target)) {
					throw new IOException(new StringBuffer().append(
							"UnZip: entry is outside of the target directory: ").append(entryName).toString());
				}
				if (entry.isDirectory()) {
					File file = new File(
							new StringBuffer().append(extPlace).append(entryName).toString());
					file.mkdirs();
				}
				else {
					File parent = target.getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					java.io.
							OutputStream os = new FileOutputStream(
									new StringBuffer().append(extPlace).append(entryName).toString());
					int size = 1024 * 1024;
					byte[] buf = new byte[size];
					int read;
					try {
						// read returns -1 at the end of the current entry, so each entry is copied
						// on its own through a fresh 1 MB buffer.
						while ( (read = in.read(buf)) > 0) {
							os.write(buf, 0, read);
						}
					} finally {
						os.close();
					}
				}
			}
			// Setting in to null after a normal close keeps the finally block from closing the
			// stream again.
			in.closeEntry();
			in.close();
			in = null;
			} finally {
				if (in != null) {
					in.close();
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Canonical paths resolve ".", ".." and symbolic links before the prefix test.
	 */
	private static boolean isWithinExtractPlace(String extPlace, File target) throws IOException {
		String base = new File(extPlace).getCanonicalPath();
		String path = target.getCanonicalPath();
		if (path.equals(base)) {
			return true;
		}
		boolean baseIsFolder = extPlace.length() == 0 || extPlace.endsWith("/")
				|| extPlace.endsWith("\\") || new File(extPlace).isDirectory();
		// The trailing separator keeps siblings that share a prefix out: without it, base
		// "/tmp/out" would accept "/tmp/outside/a".
		if (baseIsFolder && !base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return path.startsWith(base);
	}


	public static void backFile(File fileSource,File fileDest){
		fileCopy(fileSource,fileDest);
	}

	/**
	 * Creates an empty destination first, ignoring any IOException, then fills it with fileCopy
	 * and returns the new timestamped path.
	 */
	public static String backFile(File file,String path){
		String fileNameDest=CreateFileName(file,path,false);
		File fileDest = new File(fileNameDest);
		try {
			if (!fileDest.exists()) {
				fileDest.createNewFile();
			}
		} catch (java.io.IOException ioe) {}
		backFile(file,fileDest);
		return fileNameDest;
	}

	/**
	 * Backs up into getDefaultBackupPath(file) and returns the backup path; CreateFileName creates
	 * that folder if it is missing.
	 */
	public static String backFile(String file){
		String path=getDefaultBackupPath(file);
		String fileDest=CreateFileName(new File(file),path,false);
		fileCopy(file,fileDest);
		return fileDest;
	};

	/**
	 * Same as the File overload, but the backup path it builds is discarded.
	 */
	public static void backFile(String file,String path){
		File fileDest = new File(file);
		backFile(fileDest, path);
	}


	public static String backFileAndEncrypt(String file, String path) {
		String fileNameDest = CreateFileName(new File(file), path, true);
		// The source is copied first and only the copy is passed to fileEncrypt, so the source
		// file is left as it was. The backup name is built first, from the unencrypted
		// file name.
		fileCopy(file, fileNameDest);;
		FileEncryptAndDecrypt.fileEncrypt(fileNameDest);
		return fileNameDest;
	}

	/**
	 * Makes an encrypted backup in the default backup folder and returns its path, which ends in
	 * ".ArchesEncrypt".
	 */
	public static String backFileAndEncrypt(String file) {
		String path = getDefaultBackupPath(file);
		return backFileAndEncrypt(file,path);
	}

  /**
   * Description: Copy file (from src to dest) with buffer
  */
  public static void copy(File fromFile, File toFile) throws IOException {
    // A directory given as the target means the file is copied into it under the source's own
    // name.
    if (toFile.isDirectory()) {
      toFile = new File(toFile, fromFile.getName());
    }
    // If the target is missing, its parent (or the working directory for a bare name) must exist,
    // be a directory and be writable. Each failure raises an IOException that names the parent.
    if (toFile.exists()) {
      if (!toFile.canWrite()) {
        throw new IOException("FileCopy: destination file is unwriteable: ");
      }
    } else {
      String parent = toFile.getParent();
      if (parent == null) {
        parent = System.getProperty("user.dir");
      }
      File dir = new File(parent);
      if (!dir.exists()) {
        throw new IOException(
            new StringBuffer().append("FileCopy: destination directory doesn't exist: ").append(
                                                                                                parent).toString());
      }
      if (dir.isFile()) {
        throw new IOException(
            new StringBuffer().append("FileCopy: destination is not a directory: ").append(parent).
            toString());
      }
      if (!dir.canWrite()) {
        throw new IOException(
            new StringBuffer().append("FileCopy: destination directory is unwriteable: ").append(
                                                                                                 parent).
            toString());
      }
    }
    FileInputStream from = null;
    FileOutputStream to = null;
    try {
      from = new FileInputStream(fromFile);
      to = new FileOutputStream(toFile);
			int size = 1024 * 1024;
      byte[] buffer = new byte[size];
      int read;
      // Bytes are copied unchanged until read returns -1, so unlike fileCopy this keeps line
      // endings and binary content. Close failures in finally are ignored.
      while ( (read = from.read(buffer)) != -1) {
        to.write(buffer, 0, read);
      }
    } finally {
      if (from != null) {
        try {
          from.close();
        } catch (IOException e) {;
        }
      }
      if (to != null) {
        try {
          to.close();
        } catch (IOException e) {;
        }
      }
    }
  };

  public static void deleteFilePath(String path) {
    // Nothing is deleted while PLAFFile.isDesign() returns true.
    if (PLAFFile.isDesign()) {
      return;
    }
    try {
      File file = new File(path);
      // Only files are deleted, recursing through subfolders; the folders themselves, path
      // included, stay in place. Child paths are joined with a backslash, and any exception ends
      // the walk silently.
      if (file.isDirectory()) {
        String[] fileList = file.list();
        String strFile = "";
        int size = fileList.length;
        for (int i = 0; i < size; i++) {
          strFile = fileList[i];
          String temp = new StringBuffer(path).append("\\").append(strFile).toString();
          File file1 = new File(temp);
          if (file1.isDirectory()) {
            deleteFilePath(file1.getAbsolutePath());
          } else {
            file1.delete();
          }
        }
      }
    } catch (Exception ex) {}
	return;
  }

  public static void deleteFolder(File folder) {
    String[] childs = folder.list();
    // list() returns null when folder is not a directory or cannot be read. In that case, or for
    // an empty folder, folder is deleted directly.
    if (childs == null || childs.length <= 0) {
      folder.delete();
      return;
    }
    for (int i = 0; i < childs.length; i++) {
      String childName = childs[i];
      String childPath = new StringBuffer().append(folder.getPath()).append(File.separator).append(
          childName).toString();
      File filePath = new File(childPath);
      // Deletion is depth-first: files go first, subfolders are emptied and removed by the
      // recursive call, and folder itself is deleted last. Failed deletes are not reported.
      if (filePath.exists() && filePath.isFile()) {
        filePath.delete();
      } else if (filePath.exists() && filePath.isDirectory()) {
        deleteFolder(filePath);
      }
    }
    folder.delete();
	return;
  }


  /**
   * 转移文件,是以把源文件按行读出后,再写入目的文件,不能保持文件的创建或者修改日期
   * @param fileSource File
   * @param fileDest File
   */
  public static void fileCopy(File fileSource,File fileDest){
		// Each line loses its original terminator and gets Misc.getCrf() appended, so the last
		// line always ends with that terminator. Text is decoded and re-encoded with the platform
		// default charset, so binary files do not survive this copy. IOExceptions give the caller
		// no signal.
		String readline = "";
		FileReader filereader = null;
		BufferedReader reader = null;
		BufferedWriter Writer = null;
		try {
			filereader = new FileReader(fileSource);
			reader = new BufferedReader(filereader);
			Writer = new BufferedWriter(new FileWriter(fileDest));
			while (null != (readline = reader.readLine())) {
				Writer.write(new StringBuffer(readline).append(Misc.getCrf()).toString());
			}
			reader.close();
			Writer.flush();
			Writer.close();
		}
		catch (java.io.IOException ioex) {}
		finally {
			filereader = null;
			reader = null;
			Writer = null;
		}
		return;
  }

  public static void fileCopy(String Source,String Dest){
  	File fileSource=new File(Source);
  	File fileDest=new File(Dest);
  	fileCopy(fileSource, fileDest);
	return;
  }

  /**
   * 取得缺省的备份路径
   * @param file String
   * @return String
   */
  private static String getDefaultBackupPath(String file){
		// The backup folder is built from the file's grandparent. For "C:\data\x\f.txt" the
		// grandparent "C:\data" has its last backslash at index 2, giving "C:\data/backup". A path
		// with no backslash, such as "/home/u", gets -1 and "backup" appended directly, giving
		// "/home/ubackup". A file with no grandparent uses its parent instead.
		String path1=new File(file).getParent();
		String path2 = new File(path1).getParent();
		String path;
		if (null != path2) {
			path = path2;
		}
		else {
			path = path1;
		}
		if (path.lastIndexOf("\\") < 2) {
			path = new StringBuffer(path).append("backup").toString();
		}
		else {
			path = new StringBuffer(path).append("/backup").toString();
		}
		return path;
  };


	private static void zip(org.apache.tools.zip.ZipOutputStream out, File f,
													String base) throws Exception { //方法重载
		// Directories get an entry ending in "/", and their children are named base + "/" + child.
		// At the top level base is "", so the entry is "/" and children carry no prefix. Zipping
		// folder d that holds a.txt and s/b.txt yields "/", "a.txt", "s/" and "s/b.txt". A single
		// file given as input gets an entry with an empty name.
		if (f.isDirectory()) {
			File[] fl = f.listFiles();
			out.putNextEntry(new org.apache.tools.zip.ZipEntry(new StringBuffer().append(base).append("/").toString()));
			base = base.length() == 0 ? "" : new StringBuffer().append(base).append("/").toString();
			for (int i = 0; i < fl.length; i++) {
				zip(out, fl[i], new StringBuffer().append(base).append(fl[i].getName()).toString());
			}
		}
		else {
			out.putNextEntry(new org.apache.tools.zip.ZipEntry(base));
			FileInputStream in = new FileInputStream(f);
			int read;
			// Copies one byte per read call; the entry is closed by the next putNextEntry or by
			// close.
			while ( (read = in.read()) != -1) {
				out.write(read);
			}
			in.close();
		}
	}

	private static void zip(String zipFileName, File inputFile) throws Exception {
		org.apache.tools.zip.
				ZipOutputStream out = new org.apache.tools.zip.
				ZipOutputStream(new FileOutputStream(zipFileName));
		zip(out, inputFile, "");
		out.close();
  }

  public static void zip(String inputFilePath, String zipFileName) throws Exception {
    zip(zipFileName, new File(inputFilePath));
  }

  /**
   * Writes one entry named only after the input file, with no folder part.
   */
  public static void zipOne(String inputFilePath, String zipFileName) throws Exception {
    org.apache.tools.zip.
        ZipOutputStream out = new org.apache.tools.zip.
        ZipOutputStream(new FileOutputStream(zipFileName));
    File inputFile = new File(inputFilePath);
    out.putNextEntry(new org.apache.tools.zip.ZipEntry(inputFile.getName()));
    FileInputStream in = new FileInputStream(inputFile);
    int read;
    while ( (read = in.read()) != -1) {
      out.write(read);
    }
    in.close();
    out.close();
  }

}
