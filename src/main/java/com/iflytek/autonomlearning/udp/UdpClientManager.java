/*
 * Process-wide singleton around ClientCoreSDK. initMobileIMSDK copies the static serverIp and
 * serverPort into the SDK, initialises it once and attaches two listeners owned by the manager.
 * BaseEventListener tells a first login from a relogin after a lost link: the first goes to a
 * one-shot observer, a relogin to the status listener. TransDataListener passes each incoming
 * message text to the current IIMCallback. resetInitFlag releases the SDK and clears the flags so
 * the next init starts over.
 */
package com.iflytek.autonomlearning.udp;

import android.content.Context;

import com.iflytek.autonomlearning.interfaces.IIMCallback;
import com.iflytek.udp.interfaces.IUdpStatusListener;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;

import java.util.Observer;

/**
 * Sets up the UDP client for PK battles with the game server's address (from getSocketAddress)
 * and hands its events on: the login answer to the waiting observer, link loss and return to the
 * status listener, messages to the screen in front.
 */
public class UdpClientManager {

    /**
     * Must be set before initMobileIMSDK, since they are copied into the SDK only there. Later
     * changes need resetInitFlag and a new init.
     */
    public static String serverIp;
    public static int serverPort;

    private static UdpClientManager instance;

    /**
     * Application context, so the singleton does not hold an activity.
     */
    private final Context mContext;
    private boolean mInit = false;
    /**
     * Created once with the manager and kept across resets, so listeners set on them stay in place
     * when the SDK is set up again.
     */
    private final BaseEventListener mBaseEventListener = new BaseEventListener();
    private final TransDataListener mTransDataListener = new TransDataListener();

    private UdpClientManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UdpClientManager getInstance(Context context) {
        if (instance == null) {
            instance = new UdpClientManager(context);
        }
        return instance;
    }

    public synchronized void initMobileIMSDK() {
        // The guard keeps repeated calls from initialising the SDK twice or reattaching the
        // listeners.
        if (!mInit) {
            ClientCoreSDK.serverIP = serverIp;
            ClientCoreSDK.serverUDPPort = serverPort;
            ClientCoreSDK.getInstance().init(mContext);
            ClientCoreSDK.getInstance().setChatBaseEvent(mBaseEventListener);
            ClientCoreSDK.getInstance().setChatTransDataEvent(mTransDataListener);
            mInit = true;
        }
    }

    /**
     * After a logout the next PK sets the client up again.
     */
    public synchronized void resetInitFlag() {
        mInit = false;
        // Cleared so that the first login after the reset goes to the launch observer instead of
        // being taken as a relogin.
        mBaseEventListener.mLinkLost = false;
        ClientCoreSDK.getInstance().release();
    }

    public TransDataListener getTransDataListener() {
        return mTransDataListener;
    }

    public BaseEventListener getBaseEventListener() {
        return mBaseEventListener;
    }

    public static class BaseEventListener implements ChatBaseEvent {
        private IUdpStatusListener mUdpStatusListener;
        /**
         * One-shot: cleared before it is called, so each registration receives one login result.
         */
        private Observer mLoginOkForLaunchObserver;
        private boolean mLinkLost = false;

        public void setIUdpStatusListener(IUdpStatusListener listener) {
            mUdpStatusListener = listener;
        }

        public void setLoginOkForLaunchObserver(Observer observer) {
            mLoginOkForLaunchObserver = observer;
        }

        @Override
        public void onLoginMessage(int errorCode) {
            if (mLinkLost) {
                // a login after a lost link is the client logging in again
                mLinkLost = false;
                // mLinkLost was already cleared above. A failed relogin therefore gives no
                // callback, and the next login message takes the launch-observer path.
                if (errorCode == 0 && mUdpStatusListener != null) {
                    mUdpStatusListener.onConnect();
                }
            } else if (mLoginOkForLaunchObserver != null) {
                // Copied to a local and cleared before update, so an observer that registers again
                // from inside update is not wiped out.
                Observer observer = mLoginOkForLaunchObserver;
                mLoginOkForLaunchObserver = null;
                // The raw error code is passed as arg; 0 is what the relogin branch treats as
                // success.
                observer.update(null, errorCode);
            }
        }

        @Override
        public void onLinkCloseMessage(int errorCode) {
            // Set before notifying, so the next login message is taken as a relogin.
            mLinkLost = true;
            if (mUdpStatusListener != null) {
                mUdpStatusListener.onDisconnect();
            }
        }
    }

    public static class TransDataListener implements ChatTransDataEvent {
        private IIMCallback mActivity;

        public void setActivity(IIMCallback activity) {
            mActivity = activity;
        }

        @Override
        public void onTransBuffer(String fromUserId, String dataContent) {
            // Messages arriving while no screen is registered are dropped; fromUserId is not used.
            if (mActivity != null) {
                mActivity.messageCallback(dataContent);
            }
        }
    }
}
