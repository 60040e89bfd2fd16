/*
 * Keeps one lazily created instance that opens the app's databases for the current user and relays
 * the current user and a picture-add listener through static methods. initDB closes the shared
 * SQLite helper, creates the ini file named after the package, opens the user-table and
 * general-table adapters, and then stores the global current user through a DAO. The user must be
 * set with setCurrentUserInfo before initDB, because the insert reads it from GlobalVariables.
 * clear() drops the instance and the current user, so the next getInstance builds a fresh
 * Director.
 */
package com.iflytek.studenthomework.director;

import android.content.Context;

import com.iflytek.commonlibrary.db.SQLiteHelper;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.studenthomework.dao.UserInfoDao;
import com.iflytek.studenthomework.db.TablesAdapter;
import com.iflytek.studenthomework.db.UserTableAdapter;
import com.iflytek.studenthomework.dohomework.NewDoHomeworkActor;

/**
 * 初始化数据库的类
 */
public class Director
{
    /**
     * Public and static, so any caller can read it, and clear() resets it to null.
     */
    public static Director s_Diector = null;// 单一实例

    /**
     * Static and separate from any instance, so it survives clear() and a later getInstance still
     * returns the same listener.
     */
    private static NewDoHomeworkActor.AddSmallPicInf mListenner = null;

    private TablesAdapter mTablesAdapter = null;// 所有数据库通用的

    private UserTableAdapter mUserTableAdapter = null; // userTable适配器

    private Context mContext = null;

    /**
     * 构造函数
     */
    private Director()
    {
        // Takes the application context rather than an activity, so the instance can outlive the
        // screen that first created it.
        mContext = NetworkUtils.getApplicationContext();
    }

    /**
     * 单例模式
     * 
     * @return
     */
    public static Director getInstance()
    {
        // Creation is lazy: the first call builds the instance, and every later call returns it
        // until clear() sets it back to null.
        if (s_Diector == null)
        {
            s_Diector = new Director();
        }

        return s_Diector;
    }

    /**
     * 初始化数据库
     */
    public void initDB()
    {

        // 关闭数据库
        Logging.writeLog("----------initDB---------------");
        // The shared helper is closed first so that the adapters opened below start from a fresh
        // connection.
        SQLiteHelper.close();
        IniUtils.createFile(mContext.getPackageName());

        // 创建userTable
        mUserTableAdapter = new UserTableAdapter(mContext);
        mUserTableAdapter.open();

        mTablesAdapter = new TablesAdapter(mContext);
        mTablesAdapter.open();

        // Inserts whatever GlobalVariables holds as the current user at this moment, so
        // setCurrentUserInfo has to run before initDB.
        UserInfoDao userDao = new UserInfoDao("userdb");
        userDao.insert(GlobalVariables.getCurrentUserInfo());

    }

    /**
     * 销毁实例
     */
    public void clear()
    {
        // Only the instance, its adapters and the global user are dropped; the static listener is
        // left as it is.
        s_Diector = null;
        mTablesAdapter = null;
        mUserTableAdapter = null;
        GlobalVariables.setCurrentUserInfo(null);
    }

    /**
     * 设置用户信息
     */
    public static void setCurrentUserInfo(UserInfo user)
    {
        GlobalVariables.setCurrentUserInfo(user);
    }

    /**
     * 当前用户
     */
    public static UserInfo getCurrentUserInfo()
    {
        return GlobalVariables.getCurrentUserInfo();
    }

    /**
     * 设置listenner
     * 
     * @param listenner
     */
    public static void setAddSmallPicInf(NewDoHomeworkActor.AddSmallPicInf listenner)
    {
        mListenner = listenner;
    }

    /**
     * 获取Listenner
     * 
     * @return
     */
    public static NewDoHomeworkActor.AddSmallPicInf getAddSmallPicInf()
    {
        return mListenner;
    }
}
