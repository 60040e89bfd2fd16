/*
 * Resolves on-disk locations for the app's cached data and stores small JSON cache objects there.
 * A singleton built on the first getInstance fills static directory paths under external storage.
 * The private get and save helpers look up each cache class's file suffix and subdirectory in a
 * static table, serialize with Gson, and read or write the file at the path getCacheDataPath
 * builds. Public methods wrap these for URL content and per-user homework records keyed by shwId,
 * and also hand out paths for update downloads, error-book print files and the cache directory
 * list.
 */
package com.iflytek.studenthomework.utils;

import android.content.Context;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.FileUtils;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.studenthomework.volume.model.UrlCacheContent;
import com.iflytek.studenthomework.volume.model.VolumeAnswerContent;
import com.iflytek.studenthomework.volume.model.VolumeInfoContent;

import java.io.File;

/**
 * 本地缓存管理
 */
public class LocalCacheManager {

    /**
     * Pairs a cache class with its file-name suffix and an optional subdirectory under the data
     * cache directory; a null dirName puts the file directly in that directory.
     */
    static class CacheFile {
        String fileName;
        String dirName;

        public CacheFile(String fileName) {
            this(fileName, null);
        }

        public CacheFile(String fileName, String dirName) {
            this.fileName = fileName;
            this.dirName = dirName;
        }

        public String getFileName() {
            return fileName;
        }

        public String getDirName() {
            return dirName;
        }
    }


    /**
     * Suffixes come after any prefix, so a full file name is prefix + suffix.
     */
    private static final String URL_CACHE_CONTENT_FILE_NAME_SUFFIX = "_UrlCacheContent.dat";
    private static final String VOLUME_WORK_INFO_FILE_NAME_SUFFIX = "_volumeWorkInfo.dat";
    private static final String VOLUME_STU_ANSWER_FILE_NAME_SUFFIX = "_volumeAnswerInfo.dat";

    /**
     * app根目录
     */
    private static String DIR_ROOT = null;
    /** app升级下载文件目录 */
    private static String DIR_APP_UPDATE_DOWNLOAD = null;
    /** 数据缓存目录 */
    private static String DIR_DATA_CACHE = null;
    /** 打印错题集内容保存目录 */
    private static String DIR_PRINT_ERROR_BOOK = null;

    /** 打印错题集内容保存目录名 */
    private static String PRINT_ERROR_BOOK_DIR_NAME = "print_error_book";
    /** 数据缓存目录名 */
    private static String DATA_CACHE_DIR_NAME = "data_cache";
    /** app内部Url内容缓存目录名字 */
    private static String URL_CACHE_CONTENT_DIR_NAME = "url_cache_content";
    /** 大题批改 */
    private static String VOLUME_WORK_INFO_DIR_NAME = "volume_work_info";
    /** app升级下载目录名 */
    private static String APP_UPDATE_DOWNLOAD_DIR_NAME = "app_update";
    /** 升级的app下载后保存的名字 */
    private static String APP_UPDATE_DOWNLOAD_FILE_NAME = "studentHomework.apk";
    /** 打印错题目下载完成标志文件 */
    private static String PRINT_ERROR_BOOK_DOWNLOAD_COMPLETE_FILE_SIGN = "complete";

    /**
     * Names resolved against DIR_ROOT by getAppCacheDir.
     */
    private static final String[] APP_CACHE_DIR = new String[]{"temp0", DATA_CACHE_DIR_NAME};
    // 智能批改 缓存地址
    private static String APP_CACHE_SMART_MARK = null;

    /**
     * Registry read by getCacheDataPath; a class missing here makes any get or save of it throw.
     * It is filled once in the static block below.
     */
    private static final ArrayMap<Class, CacheFile> mCacheClassFileMap = new ArrayMap<Class, CacheFile>();

    static {
        // 添加缓存class和对应依赖的文件
        mCacheClassFileMap.put(UrlCacheContent.class, new CacheFile(URL_CACHE_CONTENT_FILE_NAME_SUFFIX,
                URL_CACHE_CONTENT_DIR_NAME));
        mCacheClassFileMap.put(VolumeInfoContent.class, new CacheFile(VOLUME_WORK_INFO_FILE_NAME_SUFFIX,
                VOLUME_WORK_INFO_DIR_NAME));
        // Shares the volume directory with VolumeInfoContent; the different suffixes keep the two
        // files apart for the same shwId.
        mCacheClassFileMap.put(VolumeAnswerContent.class, new CacheFile(VOLUME_STU_ANSWER_FILE_NAME_SUFFIX,
                VOLUME_WORK_INFO_DIR_NAME));

        // TODO 如果遇到有多个缓存类需要支持文件名前缀区分，自行添加一个子map以"静态类名_XX"的方式来存储该类有那些文件前缀，存储类数组

    }

    /**
     * volatile so the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static LocalCacheManager mInstance = null;
    private Context mContext;

    private LocalCacheManager(Context context) {
        this.mContext = context;
        initDir(context);
    }

    public static LocalCacheManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LocalCacheManager.class) {
                if (mInstance == null) {
                    // Keeps the application context, so the static singleton does not hold the
                    // caller's Activity; later calls ignore their context argument.
                    mInstance = new LocalCacheManager(context.getApplicationContext());
                }
            }
        }

        return mInstance;
    }

    /**
     * 初始化相关路径
     */
    private void initDir(Context context) {
        // Sets the static paths used by every getter; each directory path ends with the separator,
        // so file names are appended directly. Only the update download directory is created here.
        DIR_ROOT = Environment.getExternalStorageDirectory().getPath() + File.separator + "HomeWork" + File.separator
                + context.getPackageName() + File.separator;
        APP_CACHE_SMART_MARK = Environment.getExternalStorageDirectory().getPath() + File.separator + "HomeWork"
                + File.separator + "SmartMark" + File.separator;
        DIR_DATA_CACHE = DIR_ROOT + DATA_CACHE_DIR_NAME + File.separator;
        DIR_PRINT_ERROR_BOOK = DIR_ROOT + PRINT_ERROR_BOOK_DIR_NAME + File.separator;
        DIR_APP_UPDATE_DOWNLOAD = DIR_ROOT + APP_UPDATE_DOWNLOAD_DIR_NAME + File.separator;

        // 确保下载目录存在
        ensureDirsExist(new File(DIR_APP_UPDATE_DOWNLOAD));
    }

    /**
     * 确认文件夹的存在(不存在新建)
     * 
     * @param file
     * @return 文件夹的存在状态
     */
    private boolean ensureDirsExist(File file) {
        // Returns mkdirs' result when the path is missing, so false means creation failed; an
        // existing path counts as present even if it is a plain file.
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return file.mkdirs();
        }

        return true;
    }

    /**
     * 获取缓存数据
     * 
     * @param returnType
     * @return
     */
    private <T> T getCacheData(Class<T> returnType) {
        // The shorter overloads default to no file prefix and no per-user directory.
        return getCacheData(returnType, null);
    }

    /**
     * 获取缓存数据
     * 
     * @param returnType
     *            对应的缓存class
     * @param filePrefix
     *            文件前缀
     * @return
     */
    private <T> T getCacheData(Class<T> returnType, String filePrefix) {
        return getCacheData(returnType, filePrefix, false);
    }

    /**
     * 获取缓存数据
     * 
     * @param returnType
     *            对应的缓存class
     * @param filePrefix
     *            文件前缀
     * @param isDistinguishUser
     *            是否内容区分用户（保存保存在以用户ID为目录的目录里）
     * @return
     */
    private <T> T getCacheData(Class<T> returnType, String filePrefix, boolean isDistinguishUser) {
        // Stays null when the path fields are unset or the text read back is empty; otherwise Gson
        // maps the stored JSON into returnType.
        T TData = null;
        if (DIR_DATA_CACHE != null) {
            String cacheFilePath = getCacheDataPath(returnType, filePrefix, isDistinguishUser);
            String TDataStr = FileUtils.readStrFromFile(cacheFilePath);
            if (!TextUtils.isEmpty(TDataStr)) {
                // 获取
                TData = new Gson().fromJson(TDataStr, returnType);
            }
        }
        return TData;
    }

    /**
     * 保存缓存数据
     * 
     * @param TData
     * @return
     */
    private <T> boolean saveCacheData(T TData) {
        return saveCacheData(TData, null);
    }

    /**
     * 保存缓存数据
     * 
     * @param TData
     *            待缓存的T的实例对象
     * @param filePrefix
     *            文件前缀
     * @return
     */
    private <T> boolean saveCacheData(T TData, String filePrefix) {
        return saveCacheData(TData, filePrefix, false);
    }

    /**
     * 保存缓存数据
     * 
     * @param TData
     *            待缓存的T的实例对象
     * @param filePrefix
     *            文件前缀
     * @param isDistinguishUser
     *            是否内容区分用户（保存到以用户ID为目录的目录里）
     * @return
     */
    private <T> boolean saveCacheData(T TData, String filePrefix, boolean isDistinguishUser) {
        boolean result = false;
        // A null object saves nothing and reports false.
        if (TData != null) {
            String TDataStr = new Gson().toJson(TData);
            if (DIR_DATA_CACHE != null) {
                // The lookup uses the object's runtime class, so a subclass not registered in the
                // map throws even when its parent is registered.
                @SuppressWarnings("unchecked")
                String cacheFilePath = getCacheDataPath(TData.getClass(), filePrefix, isDistinguishUser);
                result = FileUtils.saveStrToFile(TDataStr, cacheFilePath, false);
            }
        }
        return result;
    }

    /**
     * 获取缓存路径
     * 
     * @param returnType
     *            对应的缓存class
     * @param filePrefix
     *            文件前缀
     * @return
     */
    private <T> String getCacheDataPath(Class<T> returnType, String filePrefix, boolean isDistinguishUser) {
        // Builds DIR_DATA_CACHE + [subdir/] + [userId/] + [prefix]suffix. Example:
        // VolumeInfoContent, shwId "42", user "u1" gives
        // ".../data_cache/volume_work_info/u1/42_volumeWorkInfo.dat". Unregistered classes or
        // empty suffixes throw a RuntimeException instead.
        CacheFile cacheFile = mCacheClassFileMap.get(returnType);
        if (cacheFile == null) {
            throw new RuntimeException("cacheFile is null!" + returnType + " Please configure in mCacheClassFileMap");
        }

        String fileName = cacheFile.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            throw new RuntimeException("fileName is null!" + returnType + " Please configure in mCacheClassFileMap");
        }

        // 是否在文件名前添加前缀
        if (!TextUtils.isEmpty(filePrefix)) {
            fileName = filePrefix + fileName;
        }

        String dirName = DIR_DATA_CACHE;
        // 在保存的目录下添加一层子目录
        if (!TextUtils.isEmpty(cacheFile.getDirName())) {
            dirName += cacheFile.getDirName() + File.separator;
        }
        if (isDistinguishUser) {
            // Needs a current user; a record saved under one user's ID is not found when another
            // user is current.
            dirName += GlobalVariables.getCurrentUserInfo().getUserId() + File.separator;
        }
        return dirName + fileName;
    }

    /**
     * 获取指定URL的内容缓存
     * 
     * @return
     */
    public String getUrlCacheContent(String url) {
        // The URL passes through PackageUtils.getMd5 and the result becomes the file prefix, so
        // each distinct URL gets its own file; a missing cache gives null rather than an empty
        // string.
        UrlCacheContent urlCacheContent = getCacheData(UrlCacheContent.class, PackageUtils.getMd5(url));
        return urlCacheContent == null ? null : urlCacheContent.getUrlContent();
    }

    /**
     * 保存指定URL的内容缓存
     * 
     * @param content
     * @return
     */
    public boolean saveUrlCacheContent(String content, String url) {
        return saveCacheData(new UrlCacheContent(content), PackageUtils.getMd5(url));
    }

    /**
     * 获取大题批改对象本地缓存
     * 
     * @return
     */
    public VolumeInfoContent getVolumeWorkInfo(String shwId) {
        // Keyed by both user and homework: the same shwId under another logged-in user resolves to
        // a different file.
        return getCacheData(VolumeInfoContent.class, shwId, true);
    }

    /**
     * 保存大题批改对象本地缓存
     * 
     * @param response
     * @return
     */
    public boolean saveVolumeWorkInfo(String response, String shwId) {
        return saveCacheData(new VolumeInfoContent(response), shwId, true);
    }

    /**
     * 获取大题批改对象本地缓存路径
     * 
     * @return
     */
    public String getVolumeWorkInfoCachePath(String shwId) {
        // Gives the same path getVolumeWorkInfo reads, without touching the file.
        return getCacheDataPath(VolumeInfoContent.class, shwId, true);
    }

    /**
     * 保存大题手绘批注内容和批改结果
     * 
     * @param answerStr
     * @param shwId
     * @return
     */
    public boolean saveVolumeAnswer(String answerStr, String shwId) {
        return saveCacheData(new VolumeAnswerContent(answerStr), shwId, true);
    }

    public VolumeAnswerContent getVolumeAnswer(String shwId) {
        return getCacheData(VolumeAnswerContent.class, shwId, true);
    }

    /**
     * 获取批改内容数据的保存路径
     * 
     * @param shwId
     * @return
     */
    public String getVolumeAnswerCachePath(String shwId) {
        return getCacheDataPath(VolumeAnswerContent.class, shwId, true);
    }

    /**
     * 获取app下载的anp包文件路径
     * 
     * @return
     */
    public String getAppUpdateDownloadFilePath() {
        // The directory already ends with a separator, giving
        // ".../app_update/studentHomework.apk".
        return DIR_APP_UPDATE_DOWNLOAD + APP_UPDATE_DOWNLOAD_FILE_NAME;
    }


    /**
     * 获取app下载包名
     * 
     * @return
     */
    public String getAppDownloadApkName() {
        return APP_UPDATE_DOWNLOAD_FILE_NAME;
    }

    public String getAppDownloadDirName() {
        return DIR_APP_UPDATE_DOWNLOAD;
    }

    /**
     * 获取缓存目录
     * 
     * @return
     */
    public String[] getAppCacheDir() {
        // Builds a fresh array each call, e.g. DIR_ROOT + "temp0" and DIR_ROOT + "data_cache",
        // without trailing separators.
        String[] tempArr = new String[APP_CACHE_DIR.length];
        for (int i = 0; i < APP_CACHE_DIR.length; i++) {
            tempArr[i] = DIR_ROOT + APP_CACHE_DIR[i];
        }
        return tempArr;
    }

    /**
     * 获取 智能批改缓存目录
     * 
     * @return
     */
    public String getAppSmartMarkDir() {
        // Sits beside, not inside, the package-named root: ".../HomeWork/SmartMark/".
        return APP_CACHE_SMART_MARK;
    }

    /**
     * 获取指定错题ID的文件保存绝对路径
     * 
     * @param bankCode
     *            题库编码
     * @param studySection
     *            年级段
     * @param id
     *            错题ID
     * @return 文件保存绝对路径
     */
    public String getPrintErrorBookDirNameToId(String bankCode, int studySection, String id) {
        // Example: user "u1", bank "B", section 3, id "7" give ".../print_error_book/u1/B/3/7/";
        // the index variant adds one more level.
        return DIR_PRINT_ERROR_BOOK + GlobalVariables.getCurrentUserInfo().getUserId() + File.separator + bankCode
                + File.separator + studySection + File.separator + id + File.separator;
    }

    /**
     * 获取试卷文件下载路径到正文序号目录下
     * 
     * @param bankCode
     *            题库编码
     * @param studySection
     *            年级段
     * @param id
     *            错题ID
     * @param fileNameIndex
     *            文件名序号（正文）
     * @return 错题下载文件名保存路径
     */
    public String getPrintErrorBookDirNameToFileNameIndex(String bankCode, int studySection, String id,
            int fileNameIndex) {
        return DIR_PRINT_ERROR_BOOK + GlobalVariables.getCurrentUserInfo().getUserId() + File.separator + bankCode
                + File.separator + studySection + File.separator + id + File.separator + fileNameIndex
                + File.separator;
    }


    /**
     * 获取打印错题集下载完成标志文件
     * 
     * @return
     */
    public String getPrintErrorBookDownloadCompleteFileSign() {
        // Only the file name is returned, not a path.
        return PRINT_ERROR_BOOK_DOWNLOAD_COMPLETE_FILE_SIGN;
    }

}
