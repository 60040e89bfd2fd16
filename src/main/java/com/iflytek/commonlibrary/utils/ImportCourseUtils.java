/*
 * Imports a downloaded course zip into its own folder under Utils.IMPORTED_FOLDER and reports the
 * result to a Handler: what 0 with an ImportedFileInfo on success, what 1 on a zip or IO failure.
 * ImportZip handles image courses by unzipping to a download folder, ordering the extracted files
 * and copying the png pages as jpgs plus a thumbnail. ImportHtmlZip unzips straight into the
 * course folder and records no pages. Both copy the source zip into the course folder, delete the
 * original, and write an index file only when the folder has content. Both nested classes are
 * inner classes, so they need an ImportCourseUtils instance.
 */
package com.iflytek.commonlibrary.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ZipUtilsByApacheApi;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.mcv.data.ImportedFileInfo;
import com.iflytek.mcv.utility.ImportedFileManager;
import com.iflytek.mcv.utility.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipException;

public class ImportCourseUtils {

    class ImportZip
    {
        /**
         * Image course: unzips into DOWNLOAD_IMPORT_FILE_FOLDER and copies each png as a numbered
         * jpg page. On a zip or IO failure it sends what 1 with no obj; otherwise it sends what 0
         * with the info.
         */
        public <T> void ImportZipRun(Activity activity,int pt,String path,ProgressDialog progress,Handler dHandler,String url)
        {
            String fileName = Utils.getFileNameFromPath(path);
            // folderName is derived from the zip's path; it names the course folder under
            // IMPORTED_FOLDER and is also stored in the info.
            String folderName = Utils.getFileTitleByPath(path, Utils.IMPORTED_FOLDER, null);
            String folderPath =  Utils.IMPORTED_FOLDER+folderName + File.separator;
            Utils.createLocalDiskPath(folderPath);
            int pageCount = 0;
            String md5 = "";
            try {
                md5 = Utils.getFileMD5String(path);
                File file_src = new File(path);//源文件
                ZipUtilsByApacheApi.readByApacheZipFile(path, Utils.DOWNLOAD_IMPORT_FILE_FOLDER);//解压
                // The zip is copied into the course folder before the original is deleted, so the
                // course keeps its own copy of the archive.
                FileUtils.copyFile(path, folderPath + fileName);
                file_src.delete();
                File[] files = new File(Utils.DOWNLOAD_IMPORT_FILE_FOLDER).listFiles();
                // Names containing "thumbnail" sort first. The rest sort by the number
                // parseFileName reads, so page2.png comes before page10.png, which a plain name
                // sort would reverse. An exception inside the comparator leaves a at 0, so the
                // pair counts as equal.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        String name = lhs.getName();
                        String name2 = rhs.getName();
                        int a = 0;
                        try {
                            if (name.toLowerCase(Locale.getDefault()).contains("thumbnail")) {
                                a = -1;
                            } else if (name2.toLowerCase(Locale.getDefault()).contains("thumbnail")) {
                                a = 1;
                            } else {
                                a = parseFileName(name, 10000)
                                        - parseFileName(name2, 10000);
                            }
                        } catch (Exception e) {

                        }
                        return a;
                    }
                });
                pageCount = 0;
                // The progress bar counts every listed file, png or not, and advances once per
                // file.
                progress.setMax(files.length);
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    // The first file in sorted order, a thumbnail entry when one exists, becomes
                    // thumbnail.jpg in the course folder.
                    if (i == 0) {
                        Utils.creatThumbnail(file.getAbsolutePath(), folderPath
                                + "thumbnail.jpg");
                    }
                    if (file.isFile() && file.getName()
                            .toLowerCase(Locale.getDefault())
                            .endsWith(".png")) {

                        // The page number is the sorted position i + 1 rather than pageCount, so a
                        // non-png entry ahead of a png shifts the numbers of the pages after it.
                        FileUtils.copyFile(file.getAbsolutePath(), folderPath
                                + "pdf_"
                                + "page"
                                + "_"
                                + (i + 1)
                                + ".jpg");
                        pageCount++;
                    }
                    progress.setProgress(i);
                }
            } catch (ZipException e) {
                e.printStackTrace();
                dHandler.sendEmptyMessage(1);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                dHandler.sendEmptyMessage(1);
                return;
            }
            ImportedFileInfo info = new ImportedFileInfo(folderName, 0,
                    pageCount, new Date().getTime(),pt, fileName,url,md5);
            File file = new File(folderPath);
            // An index file is written only when the course folder has entries. An empty folder is
            // removed, yet the success message below is still sent.
            if (file.exists() && file.listFiles()!=null&& file.listFiles().length > 0) {
                ImportedFileManager.makeFodderIndexFile(NetworkUtils.getApplicationContext(), folderPath, info);
            } else {
                file.delete();
            }
            Message dmsg = new Message();
            dmsg.what = 0;
            dmsg.obj = info;
            dHandler.sendMessage(dmsg);
        }
        /**
         * Reads the text from index 4 up to ".png" as an int, so "page12.png" gives 12. Names that
         * lack ".png", are too short, or hold non-digits there fall back to defaultIndex; with
         * 10000 they sort after the numbered pages.
         */
        public int parseFileName(String fileName, int defaultIndex) {
            int index = defaultIndex;
            try {
                index = Integer.valueOf(fileName.substring(4,
                        fileName.indexOf(".png")));
            } catch (Exception e) {

            }
            return index;
        }
    }


    class ImportHtmlZip
    {
        public <T> void ImportHtmlZipRun(Activity activity,int pt,String path,ProgressDialog progress,Handler dHandler,String url)
        {
            // Failure is recorded in bSuccess rather than returned on, so one message is built
            // below for both outcomes.
            boolean bSuccess = true;
            String fileName = Utils.getFileNameFromPath(path);
            String folderName = Utils.getFileTitleByPath(path, Utils.IMPORTED_FOLDER, null);
            String folderPath =  Utils.IMPORTED_FOLDER+folderName + File.separator;
            Utils.createLocalDiskPath(folderPath);
            int pageCount = 0;
            String md5 = "";

            try {
                md5 = Utils.getFileMD5String(path);
                File file_src = new File(path);//源文件
                // Extracts directly into the course folder, so the archive contents themselves
                // become the course; nothing is renamed or counted, and pageCount stays 0.
                ZipUtilsByApacheApi.readByApacheZipFile(path, Utils.IMPORTED_FOLDER + folderName);//解压
                FileUtils.copyFile(path, folderPath + fileName);
                file_src.delete();
            } catch (ZipException e) {
                e.printStackTrace();
                bSuccess = false;
            } catch (IOException e) {
                e.printStackTrace();
                bSuccess = false;
            }

            Message dmsg = new Message();
            if (bSuccess)
            {
                ImportedFileInfo info = new ImportedFileInfo(folderName, 0,
                        pageCount, new Date().getTime(), pt, fileName,url,md5);

                File file = new File(folderPath);
                if (file.exists() && file.listFiles()!=null&& file.listFiles().length > 0) {
                    ImportedFileManager.makeFodderIndexFile(NetworkUtils.getApplicationContext(), folderPath, info);
                } else {
                    file.delete();
                }
                dmsg.what = 0;
                dmsg.obj = info;
                dHandler.sendMessage(dmsg);
            }
            else
            {
                // Failure sends what 1 with no obj, as ImportZipRun does.
                dmsg.what = 1;
                dHandler.sendMessage(dmsg);
            }
        }
    }
}
