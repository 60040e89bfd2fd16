/*
 * Forwards recorder and player broadcasts into AppModule's broadcast channel. An intent without a
 * filepath extra counts as a player state change and passes on its integer state, or 0 when the
 * state is absent. An intent with a filepath is packed with its time and class name into a JSON
 * object and passed on as a finished recording.
 */
package com.iflytek.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RecorderPlayReceiver extends BroadcastReceiver {


    public RecorderPlayReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String filepath = intent.getStringExtra("filepath");
        String clsname = intent.getStringExtra("clsname");
        if (StringUtils.isEmpty(filepath)){
            int state = intent.getIntExtra("state", 0);
            // 275: player state notification
            AppModule.instace().broadcast(context, 275, state);
        }else {
            long time = intent.getLongExtra("time", 0);
            JSONObject obj = new JSONObject();
            try {
                obj.put("path", filepath);
                obj.put("time", time);
                // A null clsname leaves that key out, because JSONObject.put removes the key when
                // given a null value.
                obj.put("clsname", clsname);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 274: recording finished
            AppModule.instace().broadcast(context, 274, obj);
        }
    }
}
