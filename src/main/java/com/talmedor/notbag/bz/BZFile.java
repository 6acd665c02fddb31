/*
 * Static helpers that read, copy, delete and serialize files under the app's internal files
 * directory. Reads prefer a file in that directory and fall back to a bundled asset of the same
 * name, while copies go from assets to a given path. The methods that touch files report failure
 * by returning null or false instead of throwing, so callers must check the result.
 */
package com.talmedor.notbag.bz;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BZFile {

    /**
     * fileName is resolved against both the files directory and the assets root. A null name or
     * any open failure returns null; a returned stream belongs to the caller, who must close it.
     */
    public static InputStream openDataResourceInputStream(Context context, String fileName) {
        InputStream inputStream;
        if (fileName == null) {
            inputStream = null;
        } else {
            try {
                File appDataFolder = context.getFilesDir();
                File file = new File(appDataFolder, fileName);
                // Prefer a copy in the app data folder, fall back to the bundled asset
                if (file.exists()) {
                    inputStream = new FileInputStream(file);
                } else {
                    inputStream = context.getAssets().open(fileName);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                inputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
                inputStream = null;
            }
        }
        return inputStream;
    }

    /**
     * The trailing separator lets callers append a file name directly to the returned path.
     */
    public static String getAppDataFolderPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * Deletes a file or, depth first, a directory tree, resolving each path against the files
     * directory. Only the top-level result is returned; a child that fails to delete leaves its
     * directory non-empty, so that directory's delete also fails.
     */
    public static boolean deleteFileFromAppDataFolder(Context context, String relativePathAndFilename) {
        boolean deleted;
        if (relativePathAndFilename == null) {
            deleted = false;
        } else {
            FileOutputStream fos = null;
            try {
                File appDataFolder = context.getFilesDir();
                File fileToDelete = new File(appDataFolder, relativePathAndFilename);
                // A directory must be emptied before it can be deleted
                if (fileToDelete.isDirectory()) {
                    // list() returns null if the directory cannot be read; iterating it then
                    // throws, and the catch below turns that into false.
                    String[] childs = fileToDelete.list();
                    for (String child : childs) {
                        String childPathAndFileName = relativePathAndFilename + File.separator + child;
                        deleteFileFromAppDataFolder(context, childPathAndFileName);
                    }
                }
                deleted = fileToDelete.delete();
            } catch (Exception e) {
                e.printStackTrace();
                deleted = false;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    deleted = false;
                }
            }
        }
        return deleted;
    }

    /**
     * dstLocalPathname is used as given, not resolved against the files directory. An existing
     * destination is left untouched and false returned unless overwriteFile is true; a missing one
     * gets its parent directories created first.
     */
    public static boolean copyAssetsFileTo(Context context, String srcLocalPathAndFilename, String dstLocalPathname, boolean overwriteFile) {
        boolean success;
        if (srcLocalPathAndFilename == null || dstLocalPathname == null) {
            success = false;
        } else {
            InputStream is = null;
            FileOutputStream os = null;
            try {
                File f = new File(dstLocalPathname);
                if (!f.exists() || overwriteFile) {
                    if (!f.exists()) {
                        f.getParentFile().mkdirs();
                        f.createNewFile();
                    }
                    is = context.getAssets().open(srcLocalPathAndFilename);
                    os = new FileOutputStream(f);
                    // Copies in 512-byte chunks until read returns -1; a failure to close either
                    // stream afterwards flips the result to false.
                    byte[] buffer = new byte[512];
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                    success = true;
                } else {
                    success = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
            }
        }
        return success;
    }


    /**
     * filePath is appended to the files directory with "/", parents are created, and an existing
     * file is overwritten. A null object returns false without touching disk.
     */
    public static boolean saveSerializableObjectToAppDataFolder(Context context, Serializable object, String filePath) {
        FileOutputStream fout = null;
        ObjectOutputStream oos = null;
        boolean success;
        if (object == null) {
            success = false;
        } else {
            try {
                String appDataFolder = context.getFilesDir() + "/";
                filePath = appDataFolder + filePath;
                File f = new File(filePath);
                f.getParentFile().mkdirs();
                fout = new FileOutputStream(new File(filePath));
                oos = new ObjectOutputStream(fout);
                oos.writeObject(object);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            } catch (Throwable e) {
                success = false;
            } finally {
                try {
                    if (oos != null) {
                        oos.close();
                    }
                    if (fout != null) {
                        fout.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Reads back one object written by the save method from the same relative path. A missing file
     * is logged at debug level, and that or any other failure while reading returns null; callers
     * cast the result to their expected type.
     */
    public static Serializable loadSerializableObjectFromAppDataFolder(Context context, String filePath) {
        FileInputStream fin = null;
        ObjectInputStream ois = null;
        Serializable serializable = null;
        try {
            String appDataFolder = context.getFilesDir() + "/";
            filePath = appDataFolder + filePath;
            File f = new File(filePath);
            fin = new FileInputStream(f);
            ois = new ObjectInputStream(fin);
            serializable = (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
            Log.d("BZFile", "File not found: " + filePath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
                if (fin != null) {
                    fin.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return serializable;
    }


}
