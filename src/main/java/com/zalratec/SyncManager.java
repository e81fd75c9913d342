package com.zalratec;

import com.folioreader.model.ReadPosition;
import com.folioreader.model.ReadPositionImpl;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pl.k2.droidoaudioteka.common.helpers.Lh;

public class SyncManager {

    private SyncInfo mSyncInfo;

    public SyncManager() {
        mSyncInfo = new SyncInfo();
    }

    /*
        *  Returns the playback start time of the page with the given index inside the given spine file,
        *  extracting the epub and reading its sync index first.
    */
    public long getPlaybackPosition(String epubLocalFullPath, String pageIndex, String epubExtractedLocalPath,
                                    String epubName) {
        // Both steps run on every call. Extraction is skipped once the marker exists, but
        // sync.index is reread each time.
        unZip(epubExtractedLocalPath, epubName);
        parseSyncInfo(epubExtractedLocalPath);
        // Stored hrefs lack the "/OEBPS/" prefix, so it is stripped here; the remaining path must
        // be a substring of a row's href.
        return mSyncInfo.getPosition(epubLocalFullPath.replace("/OEBPS/",""), pageIndex);
    }

    /*
        *  Returns the read position matching the given playback position, or null when no sync row covers it.
    */
    public ReadPosition getReadPosition(String epubExtractedLocalPath, String epubName, long playbackPosition) {
        unZip(epubExtractedLocalPath, epubName);
        parseSyncInfo(epubExtractedLocalPath);
        SyncRow syncRow = mSyncInfo.getSyncRow(playbackPosition);
        if (syncRow != null) {
            // Adds back the "/OEBPS/" prefix that getPlaybackPosition strips.
            return new ReadPositionImpl("ebook", "/OEBPS/" + syncRow.getFileHref(), true, syncRow.getId());
        } else {
            return  null;
        }
    }

    /**
     * The "unzipped" marker is created only after every entry is written. A failed extraction is
     * therefore retried on the next call, overwriting existing files. Exceptions are logged, not
     * rethrown.
     */
    private void unZip(String epubExtractedPath, String epubName) {

        File unzippedMarker = new File(epubExtractedPath, "unzipped");
        if (unzippedMarker.exists()) {
            Lh.logMS("already unzipped!!");
        } else {
            try (FileInputStream fin = new FileInputStream(new File(epubExtractedPath,epubName));
                 ZipInputStream zin = new ZipInputStream(fin)) {
                new File(epubExtractedPath, "META-INF").mkdirs();
                new File(epubExtractedPath, "OEBPS").mkdirs();
                // The trailing separator makes the prefix test exact: with root "/data/book/",
                // "/data/book2/x" fails the check.
                String targetRoot = new File(epubExtractedPath).getCanonicalPath() + File.separator;

                ZipEntry ze;
                while ((ze = zin.getNextEntry()) != null) {
                    Lh.logMS("Unzipping " + ze.getName());

                    // Skip entries that would be written outside the extraction directory
                    if (!new File(epubExtractedPath, ze.getName()).getCanonicalPath().startsWith(targetRoot)) {
                        continue;
                    }

                    if (ze.isDirectory()) {
                        File entryDir = new File(epubExtractedPath, ze.getName());
                        if (!entryDir.isDirectory()) {
                            entryDir.mkdirs();
                        }
                    } else {

                        byte[] buffer = new byte[1024];
                        File entryFile = new File(epubExtractedPath, ze.getName());
                        if (entryFile.exists()) {
                            entryFile.delete();
                        }

                        File dir = new File( entryFile.getParent() );
                        dir.mkdirs();

                        entryFile.createNewFile();

                        try (FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                             BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, buffer.length)) {
                            int length;
                            while ((length = zin.read(buffer, 0, buffer.length)) != -1) {
                                bufferedOutputStream.write(buffer, 0, length);
                            }
                            bufferedOutputStream.flush();
                            zin.closeEntry();
                        }

                    }

                }
                zin.close();
                Lh.logMS("Ebook unzipped ");
                unzippedMarker.createNewFile();
            }
            catch (Exception e) {
                Lh.logBK("exception " + e);
            }
        }
    }

    /**
     * Each line is "id;href;start;end", and runs of semicolons count as one separator. A short
     * line or a non-numeric time throws an unchecked exception that is not caught here. A repeated
     * id replaces the earlier row but keeps its original position. The map is replaced even after
     * an IOException and then holds the rows read so far, and with no sync.index it is empty.
     */
    private void parseSyncInfo(String epubExtractedPath) {
        InputStream inputStream = getFileInputStream(epubExtractedPath,"OEBPS/sync.index");
        LinkedHashMap<String, SyncRow> syncInfoMap = new LinkedHashMap<>();
        if (inputStream == null) {
            mSyncInfo.setSyncInfoMap(syncInfoMap);
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            String [] results;
            SyncRow syncRow;
            while ((line = reader.readLine()) != null) {
                results = line.split(";+");
                syncRow = new SyncRow(results[0], results[1], Long.valueOf(results[2]), Long.valueOf(results[3]));
                syncInfoMap.put(syncRow.getId(), syncRow);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        mSyncInfo.setSyncInfoMap(syncInfoMap);
    }

    /**
     * Returns null when the file is missing; the failure is only logged.
     */
    private InputStream getFileInputStream(String epubExtractedPath, String assetName) {
        File fileToRead = new File(epubExtractedPath + "/" + assetName);
        FileInputStream inputStream = null;
        try
        {
            inputStream = new FileInputStream(fileToRead);
        }
        catch (FileNotFoundException e)
        {
            Lh.logJJ("Unable to find file in zip: " + assetName);
        }

        return inputStream;
    }
}
