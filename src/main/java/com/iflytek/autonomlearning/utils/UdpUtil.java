/*
 * Sends PK progress messages, end-of-PK messages and a logout request through the UDP client
 * library, each as a one-shot AsyncTask. The PK and end methods build a message with
 * MessageFactory and serialize it to JSON with GsonUtil. They then hand it, with a target id, to
 * LocalUDPDataSender.SendCommonDataAsync. The result code comes back on the main thread in
 * onPostExecute: 0 is logged as sent, and any other value is shown in a short toast. Every sender
 * reads the current user's id from GlobalInfo.USERID, so that id must be set before any call.
 */
package com.iflytek.autonomlearning.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.autonomlearning.activity.AtSearchingActivity;
import com.iflytek.autonomlearning.dialog.DialogAtLoading;
import com.iflytek.autonomlearning.model.CheckpointInfoModel;
import com.iflytek.autonomlearning.model.ForestPkInfoModel;
import com.iflytek.autonomlearning.udp.UdpClientManager;
import com.iflytek.autonomlearning.udp.message.MessageFactory;
import com.iflytek.elpmobile.utils.NetworkUtils;

import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;

public class UdpUtil {

    /**
     * 玩家向服务器发送PK消息
     *
     * @param mContext      上下文
     * @param toId          PK对手的userId
     * @param isCorrect     本题是否答对
     * @param rightCount    我的正确数
     * @param wrongCount    我的错误数
     * @param totalCount    总数
     * @param myBeginTime   我的开始时间
     */
    @SuppressLint("StaticFieldLeak")
    public static void sendPKMessage(Context mContext, final String toId, boolean isCorrect,
                                     int rightCount, int wrongCount, int totalCount, long myBeginTime
    ) {
        // toId serves twice: once as the opponent id inside the message and once as the address
        // the data is sent to. Each call builds a fresh message from the counts passed in, so the
        // caller must pass its current totals every time.
        new LocalUDPDataSender.SendCommonDataAsync(mContext, GsonUtil.serializeJson(
                MessageFactory.creatPkMessage(isCorrect, rightCount, wrongCount, totalCount, GlobalInfo.USERID, toId, myBeginTime)), toId) {

            @Override
            protected void onPostExecute(Integer code) {
                // Code 0 means the send succeeded. Any other code is shown to the user, with its
                // number, in a toast built on the application context rather than mContext.
                if (code == 0) {
                    Log.d(AtSearchingActivity.class.getSimpleName(), "数据已成功发出！");
                } else {
                    Toast.makeText(NetworkUtils.getApplicationContext(),
                            "数据发送失败。错误码是：" + code + "！", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * 玩家向服务器发送PK消息
     *
     * @param mContext      上下文
     * @param toId          PK对手的userId
     * @param score         游戏得分
     * @param rightCount    我的正确数
     * @param wrongCount    我的错误数
     * @param totalCount    总数
     * @param myBeginTime   我的开始时间
     */
    @SuppressLint("StaticFieldLeak")
    public static void sendPKMessageForest(Context mContext, final String toId, int score,
                                     int rightCount, int wrongCount, int totalCount, long myBeginTime
    ) {
        // This follows the same flow as sendPKMessage, but the message carries the game score in
        // place of the per-question correctness flag.
        new LocalUDPDataSender.SendCommonDataAsync(mContext, GsonUtil.serializeJson(
                MessageFactory.creatPkMessageForest(score, rightCount, wrongCount, totalCount, GlobalInfo.USERID, toId, myBeginTime)), toId) {

            @Override
            protected void onPostExecute(Integer code) {
                if (code == 0) {
                    Log.d(AtSearchingActivity.class.getSimpleName(), "数据已成功发出！");
                } else {
                    Toast.makeText(NetworkUtils.getApplicationContext(),
                            "数据发送失败。错误码是：" + code + "！", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public static void udpLogout(final DialogAtLoading mLoadingDialog) {
        // The logout send runs off the main thread. The application context is passed as the
        // single execute argument and read back as params[0].
        new AsyncTask<Context, Integer, Integer>()
        {
            @Override
            protected Integer doInBackground(Context... params)
            {
                // If sendLoginout throws, -1 stays as the result code, so onPostExecute logs the
                // attempt as a failure.
                int code = -1;
                try
                {
                    code = LocalUDPDataSender.getInstance(params[0]).sendLoginout();
                }
                catch (Exception e)
                {
                    if (mLoadingDialog != null)
                        mLoadingDialog.dismiss();
                }
                // This runs whether the send succeeded or threw, so UdpClientManager's init flag
                // is reset after every logout attempt.
                UdpClientManager.getInstance(params[0]).resetInitFlag();

                return Integer.valueOf(code);
            }

            @Override
            protected void onPostExecute(Integer code)
            {
                // The dialog is dismissed on the main thread in every outcome. Callers without a
                // dialog may pass null.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (code == 0) {
                    Log.d(AtSearchingActivity.class.getSimpleName(), "注销登陆请求已完成！");
                } else {
                    Log.e("UDP", "onPostExecute: 注销登陆请求发送失败。错误码是：" + code + "！");
                }
            }
        }.execute(new Context[] { NetworkUtils.getApplicationContext() });
    }

    @SuppressLint("StaticFieldLeak")
    public static void sendEndPkMessage(Context mContext, CheckpointInfoModel.CheckpointinfoBean checkpointinfo, int myRightCount,
                                        int enemyRightCount, long myEndTime) {
        // By default the current user fills the "from" side. When the checkpoint's pkToId is the
        // current user, the roles swap, and the user from checkpointinfo.getUserid() fills "from".
        // For example, with me A, userid B and pkToId A, the message gives from B with
        // enemyRightCount and to A with myRightCount.
        String fromId = GlobalInfo.USERID;
        int fromRightCount = myRightCount;
        String toId = checkpointinfo.getUserid();
        int toRightCount = enemyRightCount;
        if (GlobalInfo.USERID.equals(checkpointinfo.getPkToId())) {
            fromId = checkpointinfo.getUserid();
            fromRightCount = enemyRightCount;
            toId = GlobalInfo.USERID;
            toRightCount = myRightCount;
        }

        // Unlike the in-game messages, this one is addressed to id "0" rather than to the
        // opponent, and it carries the PK id taken from the checkpoint.
        new LocalUDPDataSender.SendCommonDataAsync(mContext, GsonUtil.serializeJson(
                MessageFactory.createClientEndPkMessage(checkpointinfo.getPkid(), fromId, fromRightCount
                        , toId, toRightCount, myEndTime)), "0") {

            @Override
            protected void onPostExecute(Integer code) {
                if (code == 0) {
                    Log.d(AtSearchingActivity.class.getSimpleName(), "数据已成功发出！");
                } else {
                    Toast.makeText(NetworkUtils.getApplicationContext(),
                            "数据发送失败。错误码是：" + code + "！", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public static void sendEndPkMessageForest(Context mContext, ForestPkInfoModel pkInfo, int myRightCount,
                                        int enemyRightCount, long myEndTime) {
        // This uses the same role swap as sendEndPkMessage, keyed on pkInfo.getPkToId(), with
        // pkInfo.getOtherId() as the other side. The two count arguments fill the score slots of
        // the end message.
        String fromId = GlobalInfo.USERID;
        int fromScore = myRightCount;
        String toId = pkInfo.getOtherId();
        int toScore = enemyRightCount;
        if (GlobalInfo.USERID.equals(pkInfo.getPkToId())) {
            fromId = pkInfo.getOtherId();
            fromScore = enemyRightCount;
            toId = GlobalInfo.USERID;
            toScore = myRightCount;
        }

        new LocalUDPDataSender.SendCommonDataAsync(mContext, GsonUtil.serializeJson(
                MessageFactory.createClientEndPkMessage(pkInfo.getPkId(), fromId, fromScore
                        , toId, toScore, myEndTime)), "0") {

            @Override
            protected void onPostExecute(Integer code) {
                if (code == 0) {
                    Log.d(AtSearchingActivity.class.getSimpleName(), "数据已成功发出！");
                } else {
                    Toast.makeText(NetworkUtils.getApplicationContext(),
                            "数据发送失败。错误码是：" + code + "！", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
