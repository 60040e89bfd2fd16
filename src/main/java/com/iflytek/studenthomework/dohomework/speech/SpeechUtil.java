/*
 * Turns a speech SDK error into a short toast message chosen by its error code. Several codes
 * share one message, and codes with no branch fall back to the error's own description.
 */
package com.iflytek.studenthomework.dohomework.speech;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.cloud.SpeechError;

public class SpeechUtil {

    // Shows a user-facing hint for a speech evaluation error code
    public static void toast(Context context, SpeechError error){
        // Every branch appends the raw code to the end of its message text.
        int code=error.getErrorCode();
        if (code == 28673){
            Toast.makeText(context,"哎哟,声音有点小,没听清"+code, Toast.LENGTH_SHORT).show();
        } else if(code == 20002){
            Toast.makeText(context,"网络忙，请稍后重试"+code, Toast.LENGTH_SHORT).show();
        } else if(code == 28676){
            Toast.makeText(context, "放慢速度大声读，分数会更高哦!"+code,Toast.LENGTH_SHORT).show();
        } else if(code == 10118){
            Toast.makeText(context, "是不是忘了开麦克风权限了呢!"+code,Toast.LENGTH_SHORT).show();
        }else if(code == 10114 || code == 10137){
            Toast.makeText(context, "爱学习的孩子太多了,等一会再读吧!"+code,Toast.LENGTH_SHORT).show();
        }else if(code == 10110 || code == 11201){
            Toast.makeText(context, "遇到点小问题,请联系工作人员处理!"+code,Toast.LENGTH_SHORT).show();
        }else if(code == 28692||code==28693||code==28694){
            Toast.makeText(context, "朗读文本有点小问题,联系老师修改下吧!"+code,Toast.LENGTH_SHORT).show();
        }else if(code == 10132){
            Toast.makeText(context, "别心急,读的太快了!"+code,Toast.LENGTH_SHORT).show();
        }else if(code == 28680){
            Toast.makeText(context,"哎呀,你这是在哪啊,好吵啊!"+code,Toast.LENGTH_SHORT).show();
        }else if(code == 28682){
            Toast.makeText(context, "内容不符合评测要求，赶紧提醒老师修改吧"+code,Toast.LENGTH_SHORT).show();
        }else{
            // This is the fallback for codes with no branch of their own, and it shows the SDK's
            // description plus the code.
            Toast.makeText(context, error.getErrorDescription()+code,Toast.LENGTH_SHORT).show();
        }
    }
}
