/*
 * Scans the mount table line by line, filters mounts by file system type, location and
 * writability, and ranks the survivors by total space in one pass. determineStorageOptions
 * publishes its result through two public static fields and overwrites both on every call. Callers
 * must run it before reading them. When the file cannot be opened, both end up null.
 */
package pl.k2.droidoaudioteka.common.helpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Finds removable and emulated storage mounted outside the paths the SDK reports, by reading the
 * mount table. Both paths stay null when nothing usable is mounted.
 */
public class StorageOptions {
    private static final String MOUNTS_FILE = "/proc/mounts";
    private static final String[] STORAGE_FILE_SYSTEMS = {"vfat", "exfat", "fuse", "sdcardfs", "texfat"};

    public static String largestPath = null;
    public static String secondLargestPath = null;

    /**
     * Only writable directories under /storage or /mnt count. Of those the two with the most total
     * space are kept, largest first.
     */
    public static void determineStorageOptions() {
        String largest = null;
        String second = null;
        long largestSize = 0;
        long secondSize = 0;

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(MOUNTS_FILE));
            String line;
            while ((line = reader.readLine()) != null) {
                // Mount lines read "device mountpoint type options", so index 1 is the mount point
                // and index 2 the file system type. Shorter lines are skipped.
                String[] parts = line.split("\\s+");
                if (parts.length < 3 || !isStorageFileSystem(parts[2]))
                    continue;
                String mountPoint = parts[1];
                if (!mountPoint.startsWith("/storage/") && !mountPoint.startsWith("/mnt/"))
                    continue;
                File dir = new File(mountPoint);
                if (!dir.isDirectory() || !dir.canWrite())
                    continue;
                long size = dir.getTotalSpace();
                // Skips a mount point already ranked, so one directory listed twice cannot fill
                // both slots.
                if (size <= 0 || mountPoint.equals(largest) || mountPoint.equals(second))
                    continue;
                // Example: 32 GB, then 64 GB, then 16 GB. The 32 GB mount becomes largest, the 64
                // GB one pushes it to second, and the 16 GB one beats neither and is dropped.
                if (size > largestSize) {
                    second = largest;
                    secondSize = largestSize;
                    largest = mountPoint;
                    largestSize = size;
                } else if (size > secondSize) {
                    second = mountPoint;
                    secondSize = size;
                }
            }
        } catch (IOException e) {
            Lh.logFileOp("StorageOptions - cannot read " + MOUNTS_FILE + ": " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }

        // The fields are written only after the scan, and a mount that failed a check is never
        // stored.
        largestPath = largest;
        secondLargestPath = second;
        Lh.logFileOp("StorageOptions - largest: " + largestPath + ", second: " + secondLargestPath);
    }

    private static boolean isStorageFileSystem(String type) {
        for (String fileSystem : STORAGE_FILE_SYSTEMS) {
            if (fileSystem.equals(type))
                return true;
        }
        return false;
    }
}
