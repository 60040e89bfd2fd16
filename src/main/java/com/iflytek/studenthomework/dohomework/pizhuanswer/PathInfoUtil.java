/*
 * Stores and loads PathInfo objects with Java serialization, one file per key in a fixed
 * directory. get reads on the calling thread and returns a new empty PathInfo when the file is
 * missing or a caught read error leaves nothing loaded. save hands the write to a shared cached
 * thread pool and returns at once, so the file may not exist yet when it returns, and two saves
 * for one key can finish in either order.
 */
package com.iflytek.studenthomework.dohomework.pizhuanswer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 批注内容保存本地，并区分当前账号id
 */
public class PathInfoUtil {
    /**
     * Keys are appended directly to this directory path; FileOutputStream does not create missing
     * directories, so a write then fails with FileNotFoundException, which is only logged.
     */
    private static String mSavePath = "/sdcard/HomeWork/com.iflytek.studenthomework/temp0/";
    /**
     * A cached pool creates threads as needed and reuses idle ones for later saves.
     */
    private static ExecutorService executorService=Executors.newCachedThreadPool();
    /**
     * 获取对象
     *
     * @param key 文件名
     * @return 对象，读取失败时返回新对象
     */
    public static PathInfo get(String key) {


        PathInfo pathInfo = null;
        ObjectInputStream ois = null;
        try {
            File file = new File(mSavePath + key);
            //文件不存在
            if (!file.exists()) {
                return new PathInfo();
            }

            ois = new ObjectInputStream(
                    new BufferedInputStream(new FileInputStream(mSavePath + key)));
            // The cast assumes the file holds a PathInfo written by save.
            pathInfo = (PathInfo) ois.readObject();
        } catch (StreamCorruptedException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        } catch (ClassNotFoundException e4) {
            e4.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
        }

        // Any caught failure leaves pathInfo null, so callers still get a usable empty object.
        if (pathInfo==null)
            pathInfo=new PathInfo();
        return pathInfo;
    }


    public static void save(final String key, final PathInfo pathInfo) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                ObjectOutputStream oos = null;
                try {
                    //获取输出流
                    oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(mSavePath + key)));

                    // The object is serialized as it is when the task runs, not as it was when
                    // save was called.
                    oos.writeObject(pathInfo); //写入对象
                    oos.flush();  //强制刷出缓存区
                } catch (java.io.FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();

                } finally {
                    if (oos != null) {
                        try {
                            oos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }


}
