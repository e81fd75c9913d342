/*
 * File-system helpers for audiobook storage: recursive delete and move, size and free-space
 * queries, and discovery of candidate storage roots. getMp3StoragePaths gathers the app's internal
 * files dir, the external files dirs, a fixed SD path on pre-KitKat releases and the two largest
 * paths from StorageOptions, skipping entries judged duplicates. getLastPathWithMp3 then scans
 * each root's package folder, built by baseFilesDir, and returns the first root holding a file
 * whose name ends in mp3. StorageOptions is filled lazily on first need and its static fields are
 * read directly.
 */
package pl.k2.droidoaudioteka.common.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.common.exceptions.FileException;

public class IOHelper {

    /**
     * Relative to a storage root and filled with the package name by baseFilesDir, e.g. package
     * a.b gives /Android/data/a.b.
     */
    public static final String _AUDIOBOOKS_PATH_FORMAT = "/Android/data/%s";

    /**
     * Deletes children depth-first and stops at the first failure, returning false and leaving the
     * remaining entries in place. A plain file or missing path goes straight to dir.delete(),
     * which returns false when nothing exists there.
     */
    public static boolean deleteDir(File dir) {
        if (dir.exists() && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * Directories are recreated at the target and moved entry by entry. Files are renamed, or
     * copied when the rename fails. If the target file already exists with the source's length, it
     * is kept and no copy is made.
     */
    public static void binaryMoveDirectory(File sourceLocation, File targetLocation) throws FileException {
        // Holds the first failure from copying or from closing the output, so it is thrown only
        // after both streams have been closed.
        FileException exceptionFromFinally = null;
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdirs();
            }

            String[] children = sourceLocation.list();
            for (String aChildren : children) {
                IOHelper.binaryMoveDirectory(new File(sourceLocation, aChildren), new File(targetLocation, aChildren));
            }
        } else {

            // fall back to copying when a plain rename is not possible
            if (!(targetLocation.exists() && targetLocation.length() == sourceLocation.length()) && !sourceLocation.renameTo(targetLocation)) {
                // Reached only when the rename failed and the target is missing or differs in
                // length; e.g. a 5000-byte source with an existing 5000-byte target skips both
                // rename and copy and goes straight to deleting the source.
                InputStream in = null;
                OutputStream out = null;

                try {
                    in = new FileInputStream(sourceLocation);
                    out = new FileOutputStream(targetLocation);

                    // Copy the bits from in
                    // to out
                    byte[] buf = new byte[1024];

                    int len;
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the len bytes actually read, so the last partial buffer is not padded.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    exceptionFromFinally = new FileException(String.format("sourceLocation: %s, targetLocation: %s", sourceLocation.getAbsolutePath(), targetLocation.getAbsolutePath()), e, 24);
                } finally {
                    // A failure closing the input is only printed, while a failure closing the
                    // output is thrown, but only when no copy error was recorded first.
                    try {
                        if (in != null)
                            in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (out != null)
                            out.close();
                    } catch (IOException e) {
                        if (exceptionFromFinally == null) {
                            exceptionFromFinally = new FileException(String.format("sourceLocation: %s, targetLocation: %s", sourceLocation.getAbsolutePath(), targetLocation.getAbsolutePath()), e, 24);
                        }
                    }
                }
                if (exceptionFromFinally != null) {
                    throw exceptionFromFinally;
                }
            }
        }

        // For a directory this runs after all children were moved, and File.delete removes a
        // directory only when it is empty. For a file it runs after a rename, a copy or a
        // matching-length skip.
        sourceLocation.delete();
    }

    /**
     * Reads in one call as many bytes as available() reports and decodes them with the platform
     * default charset; an IOException yields an empty string.
     */
    public static String stringFromInputStream(InputStream inputStream) {
        String result = "";
        try {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer, 0, buffer.length);
            result = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("NewApi")
    public static ArrayList<String> getMp3StoragePaths() {
        // The internal files dir goes in first, so it is always index 0, which getLastPathWithMp3
        // uses as its fallback.
        ArrayList<File> files = new ArrayList<>();
        files.add(AudiotekaApplication.getInstance().getFilesDir());
        // From KitKat on, every external files dir is added, one per volume, and null entries are
        // skipped. Earlier releases add only the primary external files dir and the external
        // storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] mediaStorageDirs = AudiotekaApplication.getInstance().getExternalFilesDirs(null);
            if (mediaStorageDirs != null) {
                for (File mediaStorageDirectory : mediaStorageDirs) {
                    if (mediaStorageDirectory != null && isUnique(files, mediaStorageDirectory)) {
                        files.add(mediaStorageDirectory);
                    }
                }
            }
        } else {
            File mediaStorageDirectory = AudiotekaApplication.getInstance().getExternalFilesDir(null);
            if (mediaStorageDirectory != null && isUnique(files, mediaStorageDirectory)) {
                files.add(mediaStorageDirectory);
            }
            mediaStorageDirectory = Environment.getExternalStorageDirectory();
            if (mediaStorageDirectory != null && isUnique(files, mediaStorageDirectory)) {
                files.add(mediaStorageDirectory);
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String[] knownSdPaths = new String[]{"/storage/removable/sdcard1/"};
            for (String customPath : knownSdPaths) {
                File mediaStorageDirectory = new File(customPath);
                if (mediaStorageDirectory.exists() && isUnique(files, mediaStorageDirectory)) {
                    files.add(mediaStorageDirectory);
                }
            }
        }
        // StorageOptions is determined once and then reused; if largestPath is still null
        // afterwards, the next call tries again.
        if (StorageOptions.largestPath == null) {
            StorageOptions.determineStorageOptions();
        }
        if (StorageOptions.largestPath != null) {
            File mediaStorageDirectory = new File(StorageOptions.largestPath);
            if (isUnique(files, mediaStorageDirectory)) {
                files.add(mediaStorageDirectory);
            }
        }
        if (StorageOptions.secondLargestPath != null) {
            File mediaStorageDirectory = new File(StorageOptions.secondLargestPath);
            if (isUnique(files, mediaStorageDirectory)) {
                files.add(mediaStorageDirectory);
            }
        }
        return getPaths(files);
    }

    /**
     * Two directories count as the same volume when their paths match or their getTotalSpace
     * values are equal. E.g. two paths on one 32 GB partition report the same total, so the second
     * is dropped; separate volumes of identical size are dropped the same way.
     */
    private static boolean isUnique(ArrayList<File> files, File mediaStorageDirectory) {
        for (File file : files) {
            if (file.getPath().equals(mediaStorageDirectory.getPath()) || file.getTotalSpace() == mediaStorageDirectory.getTotalSpace()) {
                return false;
            }
        }
        return true;
    }

    private static ArrayList<String> getPaths(ArrayList<File> files) {
        ArrayList<String> result = new ArrayList<>();
        for (File file : files) {
            result.add(file.getPath());
        }
        return result;
    }

    /**
     * Turns the strings from getMp3StoragePaths back into File objects, keeping their order.
     */
    public static ArrayList<File> getMp3StoragePathsAsFiles() {
        ArrayList<File> result = new ArrayList<>();
        for (String pathAsString : getMp3StoragePaths()) {
            result.add(new File(pathAsString));
        }
        return result;
    }

    /**
     * Checks roots in getMp3StoragePaths order and returns the first whose
     * <root>/Android/data/<package> tree holds a matching file. Otherwise it returns the first
     * root, or null when the list is empty.
     */
    public static String getLastPathWithMp3() {
        ArrayList<File> storagePaths = getMp3StoragePathsAsFiles();

        for (int i = 0; i < storagePaths.size(); i++) {
            // A new checker for each root, so a match under one root does not carry over to the
            // next.
            Mp3Checker mp3Checker = new Mp3Checker();
            mp3Checker.scan(new File(storagePaths.get(i), baseFilesDir(AudiotekaApplication.getInstance())));
            if (mp3Checker.mp3Exist()) {
                return storagePaths.get(i).getAbsolutePath();
            }
        }

        if (storagePaths.size() > 0) {
            return storagePaths.get(0).getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Depth-first search that sets _exist on the first file whose name ends in mp3.
     */
    private static class Mp3Checker {
        boolean _exist = false;

        void scan(File rootDir) {
            File[] files = rootDir.listFiles();
            // listFiles returns null for a missing path or a non-directory, so an absent package
            // folder simply counts as no match.
            if (files == null) {
                return;
            }
            for (File fileEntry : files) {
                if (fileEntry.isDirectory()) {
                    // The return below leaves only the current level; parent levels keep looping
                    // over their remaining entries after a match, and the flag stays true.
                    scan(fileEntry);
                } else {
                    Lh.logMS("cheking file: " + fileEntry.getName());
                    // The test is on the suffix mp3 alone, with no dot, and is case sensitive.
                    if (fileEntry.getName().endsWith("mp3")) {
                        _exist = true;
                        return;
                    }

                }
            }
        }

        boolean mp3Exist() {
            return _exist;
        }
    }

    public static String baseFilesDir(Context context) {
        return String.format(_AUDIOBOOKS_PATH_FORMAT, context.getPackageName());
    }

    /**
     * Unlike deleteDir, it keeps going past failures and reports nothing. Children go first so the
     * directory is empty when its own delete runs.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        // listFiles can return null, e.g. for an unreadable directory, and then only the delete
        // below is attempted.
        File[] children = fileOrDirectory.isDirectory() ? fileOrDirectory.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Copies until read signals end of stream; the caller owns both streams, and this method
     * neither flushes nor closes them.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Sums file lengths over the whole tree, e.g. a directory with a 100-byte file and a
     * subdirectory holding a 50-byte file gives 150. For an existing plain file listFiles returns
     * null, so its own length is returned; a missing path gives 0.
     */
    public static long dirSize(File dir) {
        if (dir.exists()) {
            long result = 0;
            File[] fileList = dir.listFiles();
            if (fileList == null) {
                return dir.isFile() ? dir.length() : result;
            }
            for (File aFileList : fileList) {
                // Recursive call if it's a directory
                if (aFileList.isDirectory()) {
                    result += dirSize(aFileList);
                } else {
                    // Sum the file size in bytes
                    result += aFileList.length();
                }
            }
            return result; // return the file size
        }
        return 0;
    }

    /**
     * Returns 0 for a missing path; otherwise it gives the bytes usable by this app on that path's
     * volume, as the total-size helper below does for the volume's capacity.
     */
    @SuppressLint("NewApi")
    public static long getUsableStorageSize(String path) {
        File rootPath = new File(path);
        if (rootPath.exists()) {
            return rootPath.getUsableSpace();
        } else {
            return 0L;
        }
    }

    @SuppressLint("NewApi")
    public static long getTotalStorageSize(String path) {
        File rootPath = new File(path);
        if (rootPath.exists()) {
            return rootPath.getTotalSpace();
        } else {
            return 0L;
        }
    }
}
