/*
 * Maintains a zip or jar archive on disk: it adds files to it, removes entries by exact name, by a
 * list of names or by fixed path prefixes, and lists the entries it holds. Each change streams the
 * current archive through a ZipInputStream into a temporary zip, skipping or replacing entries on
 * the way, then puts the temporary content in place of the archive. After that it sets isChanged
 * so that the next scan() rebuilds the cached entries and entryNames lists. count follows the
 * number of entries: scanSelf resets it, adds raise it and removals lower it. Temporary files for
 * adds and for the no-argument constructor go into a static work directory shared by every
 * instance.
 */
package com.braleria.model.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * JAR文件的工具类
 */
public class JarUtil {
    /**
     * Set by each successful rewrite and never cleared in this class, so once the archive has
     * changed, every later scan() rescans.
     */
    private boolean isChanged = false;
    /**
     * Value returned by size(). scanSelf sets it to the number of non-directory entries, each
     * added file adds one, and each removed entry takes one away.
     */
    private int count = 0;
    private long totalSize = 0;
    private ArrayList entries = new ArrayList();
    private ArrayList entryNames = new ArrayList();
    /**
     * Shared by all instances and defaults to the current directory. The delete methods put their
     * temporary files in "." instead of here.
     */
    private static File workDirectory = new File(".");
    private static boolean haveSetWorkDirectory = false;
    private File selfFile;
    private boolean isScaned = false;

    /**
     * Creates an empty file if none exists. A zero-length file yields no entries from
     * ZipInputStream, so the first add produces an archive holding only the new entry.
     */
    public JarUtil(File file) {
        this.selfFile = file;
        createNewFile();
    }

    public JarUtil(String fileName) {
        this.selfFile = new File(fileName);
        createNewFile();
    }

    /**
     * Backs the object with a new empty temporary file. If creating it fails, selfFile stays null
     * and scan and rescan then return at once.
     */
    public JarUtil() {
        try {
            this.selfFile = File.createTempFile("jzj", ".tmp", workDirectory);
        } catch (IOException e) {
        }
    }

    /**
     * fileName is resolved under path to find the source file, and entryName is the name the file
     * gets inside the archive.
     */
    public void addFile(File path, String fileName, boolean   overWrite , String entryName) {
        addFileToSelf(path, fileName ,overWrite, entryName );
    }
    public void addFile(File path, String fileName , String entryName  ) {
        addFileToSelf(path, fileName , false , entryName );
    }
  

    /**
     * Any existing entry whose name equals entryName is left out of the copy, so the new file
     * takes its place instead of appearing twice.
     */
    private void addFileToSelf(File path, String fileName,boolean  overWrite ,String entryName ) {
        BufferedInputStream bin = null;

        ZipOutputStream zout = null;
        ZipInputStream zin = null;
        File tmpzip = null;
        FileInputStream fileIns =null ;
        File testFile = null;
        
        ZipEntry addedEntry = new ZipEntry(entryName);
        try {
            tmpzip = File.createTempFile("jzj", ".tmp", workDirectory);
            zin = new ZipInputStream(new FileInputStream(this.selfFile));
            zout = new ZipOutputStream(new FileOutputStream(tmpzip));
            int len = 0;
            // A single 1 MiB buffer serves both the copying of old entries and the reading of the
            // new file.
            int size = 1024 * 1024;
            byte[] b = new byte[size];

            //  复制原文件到新文件
            ZipEntry nextEntry;
            while ((nextEntry = zin.getNextEntry()) != null) {
                if (!isSameEntry(nextEntry,addedEntry )) {
                    // Each copied entry is rebuilt from its name alone, so only the name and the
                    // data carry over into the new archive.
                    zout.putNextEntry(new ZipEntry(nextEntry.getName()));
                    while ((len = zin.read(b)) != -1) {
                        zout.write(b, 0, len);
                    }
                    zout.closeEntry();
                    zin.closeEntry();
                }

            }
        
            //   增加一个文件
             testFile = new File(path , fileName ) ;
             fileIns = new FileInputStream(testFile);
            bin = new BufferedInputStream(fileIns);

            zout.putNextEntry(addedEntry);

            while ((len = bin.read(b)) != -1) {
                zout.write(b, 0, len);
            }
            zout.closeEntry();

            //  复制完毕
            zout.close();
            zin.close();

            String selfFileName=this.selfFile.getPath();
            
            // Re-creates the File from the same path so that later calls see the rewritten
            // archive.
            this.selfFile = new File(selfFileName);
            
            this.isChanged = true;
            this.count++;
        } catch (Exception e) {
            if (tmpzip != null) {
                tmpzip.delete();
            }
        } finally {
        			// The streams are closed before deleteRename runs, so the temporary zip is
        			// complete and released when its content is copied over the archive.
        			try {
					if (bin != null) bin.close();
					if (fileIns != null) fileIns.close() ;
					 
					if (zout != null) zout.close() ;
					if (zin != null) zin.close() ;
				} catch (Exception e1) {
					 
				}
				bin = null ;
				testFile = null ;
				fileIns = null ;
			
            zout = null;
            zin = null;
            addedEntry =null ;  
            ZipEntry entry = null ;
            // 用临时文件的内容覆盖原文件
            deleteRename( this.selfFile,tmpzip)  ; 
            tmpzip=null;
        }
    }

  
    public void addFiles(File path, String[] fileNames,boolean  overWrite ) {
        addFilesToSelf(path, fileNames, overWrite );
    }

    public void addFiles(File path, String[] fileNames ) {
        addFilesToSelf(path, fileNames, false );
    }


    /**
     * Each name in fileNames serves both as a file under path and as the entry name in the
     * archive. With overWrite true, same-named entries are dropped so the new files replace them.
     */
    private void addFilesToSelf(File path, String[] fileNames, boolean overWrite ) {
        BufferedInputStream bin = null;

        ZipOutputStream zout = null;
        ZipInputStream zin = null;
        File tmpzip = null;
        
        
        ZipEntry[] addedEntries = new ZipEntry[fileNames.length];
        for (int i = 0; i < fileNames.length; i++) {
            addedEntries[i] = new ZipEntry(fileNames[i]);
        }
        try {
            tmpzip = File.createTempFile("jzj", ".tmp", workDirectory);
            zin = new ZipInputStream(new FileInputStream(this.selfFile));
            zout = new ZipOutputStream(new FileOutputStream(tmpzip));
            int len = 0;
            int size = 1024 * 1024;
            byte[] b = new byte[size];

            //  复制原文件到新文件?是否进行替换
            ZipEntry nextEntry;
            while ((nextEntry = zin.getNextEntry()) != null) {
                if (!isContainEntry(nextEntry,addedEntries)) {
                    zout.putNextEntry(new ZipEntry(nextEntry.getName()));
                    while ((len = zin.read(b)) != -1) {
                        zout.write(b, 0, len);
                    }
                    zout.closeEntry();
                    zin.closeEntry();
                }
                else
                {
                	// When the archive already has one of the names and overWrite is false, the
                	// whole call ends without adding anything, and isChanged and count stay as
                	// they were.
                	if( !  overWrite  )
                	{
                		// 关闭流后，下一次读取会抛出异常，从而中止
                		zout.close();
                        zin.close();
                        tmpzip.delete();
                        tmpzip = null ;
                	}
                	
                	
                }
            }

            //   增加n个文件
            File testFile = null;
            FileInputStream fileIns = null;
            // Files are added in array order, and count goes up by one per file.
            for (int i = 0; i < addedEntries.length; i++) {
                testFile = new File(path, fileNames[i]);
                fileIns = new FileInputStream(testFile);
                bin = new BufferedInputStream(fileIns);

                zout.putNextEntry(addedEntries[i]);

                while ((len = bin.read(b)) != -1) {
                    zout.write(b, 0, len);
                }
                zout.closeEntry();
                bin.close();
                this.count++;

            }

            //  复制完毕
            zout.close();
            zin.close();

            String selfFileName=this.selfFile.getPath();
            // Unlike the single-file add, the temporary content is put in place only after every
            // file has been written.
            deleteRename(this.selfFile, tmpzip);
            this.selfFile = new File(selfFileName);

            this.isChanged = true;
        } catch (Exception e) {
            if (tmpzip != null) {
                tmpzip.delete();
            }
        } finally {
        			
        			 
				bin = null ;
             
            zout = null;
            zin = null;
            tmpzip = null;
            addedEntries = null ;
            ZipEntry entry = null ;

           
        }
    }



    /**
     * If the file cannot be created, the failure is swallowed and selfFile still refers to the
     * missing path.
     */
    private void createNewFile() {
        if (!this.selfFile.exists()) {
            try {
                this.selfFile.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Removes every entry matched by getContainDesignEntry, lowering count once per removed entry.
     * Here the original is replaced by deleting it and renaming the temporary file, not by
     * copying.
     */
    public void deleteDesignEntries() {
        ZipOutputStream zout = null;
        ZipInputStream zin = null;
        File tmpzip = null;

        try {
            tmpzip = File.createTempFile("zip", ".tmp", new File("."));
            zin = new ZipInputStream(new FileInputStream(this.selfFile));
            zout = new ZipOutputStream(new FileOutputStream(tmpzip));
            int len = 0;
            int size = 1024 * 1024;
            byte[] b = new byte[size];

            ZipEntry nextEntry;
            while ((nextEntry = zin.getNextEntry()) != null) {
                // This is a prefix match on the entry name. For example,
                // com/braleria/designer/X.class is removed too, because it starts with
                // com/braleria/design.
                if (getContainDesignEntry(nextEntry.getName()) != -1) {
                    zin.closeEntry();
                    count--;
                } else {
                    zout.putNextEntry(new ZipEntry(nextEntry.getName()));
                    while ((len = zin.read(b)) != -1) {
                        zout.write(b, 0, len);
                    }
                    zout.closeEntry();
                    zin.closeEntry();
                }
            }

            zout.close();
            zin.close();
            String selfFileName=this.selfFile.getPath() ;
            // The original is deleted first so that its path is free as the rename target.
            this.selfFile.delete() ;
            tmpzip.renameTo(new File(selfFileName));
            this.selfFile = new File(selfFileName);

            this.isChanged = true;
        } catch (IOException e) {
            discard(zin, zout, tmpzip);
        } finally {
            zout = null;
            zin = null;
            tmpzip = null;
        }
    }

    /**
     * After a failed rewrite, closes both streams and removes the unfinished copy, so the jar
     * itself stays as it was.
     */
    private static void discard(ZipInputStream zin, ZipOutputStream zout, File tmpzip) {
        try {
            if (zin != null) zin.close();
        } catch (IOException e1) {
        }
        try {
            if (zout != null) zout.close();
        } catch (IOException e1) {
        }
        if (tmpzip != null) {
            tmpzip.delete();
        }
    }

    /**
     * Names must match exactly: {"a.txt", "b/c.class"} removes those two entries, but
     * "b/c.class.bak" and the directory "b/" stay.
     */
    public void deleteEntries(String[] entries) {
        ZipOutputStream zout = null;
        ZipInputStream zin = null;
        File tmpzip = null;
        ZipEntry ze;

        try {
            tmpzip = File.createTempFile("zip", ".tmp", new File("."));
            zin = new ZipInputStream(new FileInputStream(this.selfFile));
            zout = new ZipOutputStream(new FileOutputStream(tmpzip));
            int len = 0;
            int size = 1024 * 1024;
            byte[] b = new byte[size];

            ZipEntry nextEntry;
            while ((nextEntry = zin.getNextEntry()) != null) {
                if (getContainEntry(nextEntry.getName(), entries) != -1) {
                    zin.closeEntry();
                    count--;
                } else {
                    zout.putNextEntry(new ZipEntry(nextEntry.getName()));
                    while ((len = zin.read(b)) != -1) {
                        zout.write(b, 0, len);
                    }
                    zout.closeEntry();
                    zin.closeEntry();
                }
            }

            zout.close();
            zin.close();
            String selfFileName=this.selfFile.getPath() ;
            this.selfFile.delete() ;
             
            tmpzip.renameTo(new File(selfFileName));
            this.selfFile = new File(selfFileName);

            this.isChanged = true;
        } catch (IOException e) {
            discard(zin, zout, tmpzip);
        } finally {
            zout = null;
            zin = null;
            tmpzip = null;
            ze = null;
        }
    }

    /**
     * If no entry has this exact name, the archive is still rewritten with the same entries and
     * isChanged is still set.
     */
    public void deleteEntry(String entry) {
        ZipOutputStream zout = null;
        ZipInputStream zin = null;
        File tmpzip = null;
        ZipEntry ze;

        try {
            tmpzip = File.createTempFile("zip", ".tmp", new File("."));
            zin = new ZipInputStream(new FileInputStream(this.selfFile));
            zout = new ZipOutputStream(new FileOutputStream(tmpzip));
            int len = 0;
            int size = 1024 * 1024;
            byte[] b = new byte[size];

            ZipEntry nextEntry;
            while ((nextEntry = zin.getNextEntry()) != null) {
                if (nextEntry.getName().equals(entry)) {
                    zin.closeEntry();
                    count--;
                } else {
                    zout.putNextEntry(new ZipEntry(nextEntry.getName()));
                    while ((len = zin.read(b)) != -1) {
                        zout.write(b, 0, len);
                    }
                    zout.closeEntry();
                    zin.closeEntry();
                }
            }

            zout.close();
            zin.close();
            String selfFileName=this.selfFile.getPath() ;
            this.selfFile.delete() ;
             
            tmpzip.renameTo(new File(selfFileName));
            this.selfFile = new File(selfFileName);

            this.isChanged = true;
        } catch (IOException e) {
            discard(zin, zout, tmpzip);
        } finally {
            zout = null;
            zin = null;
            tmpzip = null;
            ze = null;
        }
    }
    /**
     * Copies the content instead of renaming, so the archive keeps its path and the File objects
     * that refer to it. The source is deleted only when the copy does not throw, and any exception
     * is swallowed.
     */
    public void   deleteRename(  File   delFile , File reNameFile )
    {
    	try
		{
		  
		    FileUtil.copy(reNameFile,delFile );
			  
			reNameFile.delete() ;
		}
		catch(Exception e )
		{
			
		}
    }

    /**
     * Iterates the cached list, which only scan, rescan or isContainEntry(String) fill in. On a
     * new object it yields nothing until one of these runs.
     */
    public Iterator entries() {
        return this.entries.iterator();
    }

    protected void finalize() throws Throwable {
        this.entries = null;
        this.entryNames = null;
        this.selfFile = null;
        super.finalize();
    }

    /**
     * Returns 0 when the name starts with one of the three prefixes and -1 otherwise. Callers only
     * test for -1.
     */
    private int getContainDesignEntry(String others) {
        String tempDesign = "com/braleria/design";
        String tempDesign2 = "com/braleria/dsDesign";
        String tempDesign3 = "com/braleria/baseFunction";
        if (others.startsWith(tempDesign) || others.startsWith(tempDesign2) || others.startsWith(tempDesign3)) {
            return 0;
        }
        return -1;
    }

    /**
     * Returns the index of the first equal name, or -1, so for "b" in {"a", "b", "b"} it returns
     * 1.
     */
    private int getContainEntry(String one, String[] others) {
        for (int i = 0; i < others.length; i++) {
            if (one.equals(others[i])) {
                return i;
            }
        }

        return -1;
    }

    public String getFullName() {
        return this.selfFile.getAbsolutePath();
    }

    public String getName() {
        return this.selfFile.getName();
    }

    public String getParentPath() {
        return this.selfFile.getParent();
    }

    public long getTotalSize() {
        return this.totalSize;
    }
   
     
    private boolean isContainEntry(ZipEntry one, ZipEntry[] others) {
        for (int i = 0; i < others.length; i++) {
            if (isSameEntry(one, others[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans first if needed. Directory entries are never cached, so a name such as "com/" gives
     * false even when it is present in the archive.
     */
    public boolean isContainEntry(String entryName) {
        scan();
        return this.entryNames.contains(entryName);
    }

    /**
     * Entries are the same when their names match exactly, with case counted.
     */
    private boolean isSameEntry(ZipEntry one, ZipEntry two) {
        return one.getName().equals(two.getName());
    }

    /**
     * Does nothing when fileName is null or the target already exists. selfFile keeps the old
     * path, so this object still refers to the old name after the rename.
     */
    public void renameTo(String fileName) {
        if (fileName == null) {
            return;
        }
        File target = new File(fileName);
        if (target.exists()) {
            return;
        }
        this.selfFile.renameTo(target);
    }

    /**
     * Reads the archive again every time, unlike scan(), which only rereads after a change or when
     * nothing has been read yet.
     */
    public void rescan() {
        if (this.selfFile == null) {
            return;
        }
        scanSelf();
    }

    public void scan() {
        if (this.selfFile == null) {
            return;
        }
        if ((this.isChanged) || (!isScaned)) {
            scanSelf();
        }
    }

    /**
     * The lists and count are cleared before the file is opened. If opening fails, they stay
     * empty, count stays 0 and isScaned is not set.
     */
    private void scanSelf() {
        this.entries.clear();
        this.entryNames.clear();
        ZipFile file = null;
        Enumeration enumeration = null;
        ZipEntry entry = null;
        this.count = 0;

        try {
            file = new ZipFile(this.selfFile);
            for (enumeration = file.entries(); enumeration.hasMoreElements();) {
                entry = (ZipEntry) enumeration.nextElement();
                // Directory entries and the entry named "..\\" are skipped, so they count neither
                // in size() nor in the name lookup.
                if ((entry.isDirectory()) || (entry.getName().equals("..\\"))) {
                    continue;
                }
                this.entries.add(entry);
                this.entryNames.add(entry.getName());
                this.count++;
            }

            this.isScaned = true;
        } catch (IOException e) {
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                }
            }
            file = null;
            enumeration = null;
            entry = null;
        }
    }

    /**
     * A null value or a path that is not an existing directory leaves the previous work directory
     * in place.
     */
    public static void setWorkDirectory(File directory) {
        if (haveSetWorkDirectory) {
            return;
        }
        if ((directory != null) && (directory.isDirectory())) {
            workDirectory = directory;
        }
    }

    public static void setWorkDirectory(String directoryName) {
        if (haveSetWorkDirectory) {
            return;
        }
        File tmp = new File(directoryName);
        if (tmp.isDirectory()) {
            workDirectory = tmp;
        }
    }

    /**
     * Valid only after a scan or a tracked change. A new object reports 0 even when its file
     * already holds entries.
     */
    public int size() {
        return this.count;
    }
}
