package com.iflytek.studenthomework.bank;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.module.bank.model.BankBigQuestionModel;
import com.iflytek.commonlibrary.module.bank.model.BankCardGridModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity for the bank card screens. All cached state is static, so every instance shares it
 * and it outlives any single activity.
 */
public class BankCardBaseShell extends FragmentBaseShellEx {

  private static List<BankCardGridModel> list1;

  private static List<BankCardGridModel> list2;

  private static List<BankCardGridModel> list3;

  private static List<BankCardGridModel> list4;

  private static List<BankCardGridModel> list5;

  /**
   * Holds live instances: each one is added in onCreate and removed in onDestroy. Entries stay
   * referenced until their activity is destroyed.
   */
  public static List<Activity>           activityList         = new ArrayList<Activity>();

  private static boolean                 isReady              = false;

  /**
   * workId starts as an empty string, while shwId starts as null.
   */
  private static String                  workId               = "";

  private static String                  shwId                = null;

  private static int                     state                = 0;

  private static BankBigQuestionModel    big1;

  private static BankBigQuestionModel    big2;

  private static BankBigQuestionModel    big3;

  private static BankBigQuestionModel    big4;

  private static BankBigQuestionModel    big5;

  private Toast                          toast                = null;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activityList.add(this);
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    activityList.remove(this);
  }


  /**
   * 关闭所有属于这个类行的Activity
   */
  public void killAllActivity() {
    // finish() does not destroy the activity at once, so the list is not changed during this loop.
    // Each entry is removed later in its own onDestroy.
    for (Activity activity : activityList) {
      activity.finish();
    }
  }


  /**
   * 清除全部相关的结果缓存
   */
  public void clear() {
    // The big models are replaced with fresh objects rather than null, so getters return non-null
    // after this call. Lists are emptied in place, so any holder of the same reference sees them
    // emptied, and a null list stays null. workId, shwId, isReady and state keep their values.
    big1 = new BankBigQuestionModel();
    big2 = new BankBigQuestionModel();
    big3 = new BankBigQuestionModel();
    big4 = new BankBigQuestionModel();
    big5 = new BankBigQuestionModel();
    if (list1 != null) {
      list1.clear();
    }
    if (list2 != null) {
      list2.clear();
    }
    if (list3 != null) {
      list3.clear();
    }
    if (list4 != null) {
      list4.clear();
    }
    if (list5 != null) {
      list5.clear();
    }
  }


  @Override
  public void onCreateShell(Bundle savedInstanceState) {
    super.onCreateShell(savedInstanceState);
  }


  public void showToast(String text) {
    // A single Toast is reused, so repeated calls update its text instead of stacking new toasts.
    if (toast == null) {
      toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
    } else {
      toast.setText(text);
    }
    toast.show();
  }


  /**
   * 获取 list1
   * 
   * @return the list1
   */
  public static List<BankCardGridModel> getList1() {
    return list1;
  }


  /**
   * 获取 list2
   * 
   * @return the list2
   */
  public static List<BankCardGridModel> getList2() {
    return list2;
  }


  /**
   * 获取 list3
   * 
   * @return the list3
   */
  public static List<BankCardGridModel> getList3() {
    return list3;
  }


  /**
   * 获取 list4
   * 
   * @return the list4
   */
  public static List<BankCardGridModel> getList4() {
    return list4;
  }


  /**
   * 获取 list5
   * 
   * @return the list5
   */
  public static List<BankCardGridModel> getList5() {
    return list5;
  }


  /**
   * 设置 list1
   * 
   * @param list
   *          the list1 to set
   */
  public static void setList1(List<BankCardGridModel> list) {
    // The caller's list reference is kept, not copied, so clear() later empties that same list.
    list1 = list;
  }


  /**
   * 设置 list2
   * 
   * @param list
   *          the list2 to set
   */
  public static void setList2(List<BankCardGridModel> list) {
    list2 = list;
  }


  /**
   * 设置 list3
   * 
   * @param list
   *          the list3 to set
   */
  public static void setList3(List<BankCardGridModel> list) {
    list3 = list;
  }


  /**
   * 设置 list4
   * 
   * @param list
   *          the list4 to set
   */
  public static void setList4(List<BankCardGridModel> list) {
    list4 = list;
  }


  /**
   * 设置 list5
   * 
   * @param list
   *          the list5 to set
   */
  public static void setList5(List<BankCardGridModel> list) {
    list5 = list;
  }


  /**
   * 获取 workId
   * 
   * @return the workId
   */
  public static String getWorkId() {
    return workId;
  }


  /**
   * 设置 workId
   * 
   * @param workId
   *          the workId to set
   */
  public static void setWorkId(String workId) {
    BankCardBaseShell.workId = workId;
  }


  /**
   * 获取 shwId
   * 
   * @return the shwId
   */
  public static String getShwId() {
    return shwId;
  }


  /**
   * 设置 shwId
   * 
   * @param shwId
   *          the shwId to set
   */
  public static void setShwId(String shwId) {
    BankCardBaseShell.shwId = shwId;
  }


  /**
   * 获取 isReady
   * 
   * @return the isReady
   */
  public static boolean isReady() {
    return isReady;
  }


  /**
   * 设置 isReady
   * 
   * @param isReady
   *          the isReady to set
   */
  public static void setReady(boolean isReady) {
    BankCardBaseShell.isReady = isReady;
  }


  /**
   * 获取 state
   * 
   * @return the state
   */
  public static int getState() {
    return state;
  }


  /**
   * 设置 state
   * 
   * @param state
   *          the state to set
   */
  public static void setState(int state) {
    BankCardBaseShell.state = state;
  }


  /**
   * 获取 big1
   * 
   * @return the big1
   */
  public static BankBigQuestionModel getBig1() {
    return big1;
  }


  /**
   * 设置 big1
   * 
   * @param big1
   *          the big1 to set
   */
  public static void setBig1(BankBigQuestionModel big1) {
    BankCardBaseShell.big1 = big1;
  }


  /**
   * 获取 big2
   * 
   * @return the big2
   */
  public static BankBigQuestionModel getBig2() {
    return big2;
  }


  /**
   * 设置 big2
   * 
   * @param big2
   *          the big2 to set
   */
  public static void setBig2(BankBigQuestionModel big2) {
    BankCardBaseShell.big2 = big2;
  }


  /**
   * 获取 big3
   * 
   * @return the big3
   */
  public static BankBigQuestionModel getBig3() {
    return big3;
  }


  /**
   * 设置 big3
   * 
   * @param big3
   *          the big3 to set
   */
  public static void setBig3(BankBigQuestionModel big3) {
    BankCardBaseShell.big3 = big3;
  }


  /**
   * 获取 big4
   * 
   * @return the big4
   */
  public static BankBigQuestionModel getBig4() {
    return big4;
  }


  /**
   * 设置 big4
   * 
   * @param big4
   *          the big4 to set
   */
  public static void setBig4(BankBigQuestionModel big4) {
    BankCardBaseShell.big4 = big4;
  }


  /**
   * 获取 big5
   * 
   * @return the big5
   */
  public static BankBigQuestionModel getBig5() {
    return big5;
  }


  /**
   * 设置 big5
   * 
   * @param big5
   *          the big5 to set
   */
  public static void setBig5(BankBigQuestionModel big5) {
    BankCardBaseShell.big5 = big5;
  }

}
