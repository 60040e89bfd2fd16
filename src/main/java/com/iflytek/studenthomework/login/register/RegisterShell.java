/*
 * Hosts a two-step registration flow in one container: a verify fragment that yields a mobile
 * number, then a user-info fragment that yields name, password and an id. The fragments call next
 * and back on this activity to swap the container's content, and the branch taken depends only on
 * which fragment is current, not on the step argument. Finishing from the second step returns the
 * mobile and password to the caller with RESULT_OK. Backing out of the first step returns
 * RESULT_CANCELED. The hardware back key is routed to the current fragment's onBack.
 */
package com.iflytek.studenthomework.login.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.studenthomework.R;

public class RegisterShell extends FragmentBaseShellEx {
    public static final String TAG = "RegisterShell";
    /**
     * Both fragments are created eagerly. After recreation, the one found in the container
     * replaces its field, so the field and the displayed instance match.
     */
    private RegisterVerifyFragment registerVerifyFragment = new RegisterVerifyFragment();
    private RegisterUserinfoFragment registerUserinfoFragment = new RegisterUserinfoFragment();
    private Fragment currentFragment;
    /**
     * Only the mobile number is written to the saved state; the name, password and id are held in
     * memory alone.
     */
    private String mMobile = "";
    private String mName = "";
    private String mPass = "";
    private String mCycoreId = "";

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_blank_container);

        // A fresh start shows the verify step. On recreation the FragmentManager has already
        // restored the fragment, so adding one here would stack a second fragment in the
        // container.
        if (savedInstanceState == null) {
            currentFragment = registerVerifyFragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, currentFragment).commit();
        } else {
            mMobile = savedInstanceState.getString("mobile", "");
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (currentFragment instanceof RegisterVerifyFragment) {
                registerVerifyFragment = (RegisterVerifyFragment) currentFragment;
            } else if (currentFragment instanceof RegisterUserinfoFragment) {
                registerUserinfoFragment = (RegisterUserinfoFragment) currentFragment;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mobile", mMobile);
    }

    /**
     * 输入动作序号，进入后面的界面
     */
    public void next(int step, String... args) {
        if (currentFragment instanceof RegisterVerifyFragment) {
            mMobile = args[0];
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(currentFragment);
            currentFragment = registerUserinfoFragment;
            transaction.add(R.id.fragment_container, currentFragment).commit();
        } else if (currentFragment instanceof RegisterUserinfoFragment) {
            mName = args[0];
            mPass = args[1];
            mCycoreId = args[2];
            registLog();
            Intent intent = new Intent();
            intent.putExtra("mobile", mMobile);
            intent.putExtra("pass", mPass);
            // The result carries only the mobile number and password, under the keys mobile and
            // pass.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void registLog() {
    }

    /**
     * 回退序号，进入到之前的界面
     */
    public void back(int step, String... args) {
        if (currentFragment instanceof RegisterVerifyFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(currentFragment);
            setResult(RESULT_CANCELED);
            finish();
        } else if (currentFragment instanceof RegisterUserinfoFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(currentFragment);
            currentFragment = registerVerifyFragment;
            transaction.add(R.id.fragment_container, currentFragment).commit();
        }
    }

    public String getMobile() {
        return mMobile;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean mbRet = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true skips the default back handling, so leaving the flow depends on the
            // fragment's onBack.
            if (currentFragment instanceof RegisterVerifyFragment) {
                registerVerifyFragment.onBack();
            } else if (currentFragment instanceof RegisterUserinfoFragment) {
                registerUserinfoFragment.onBack();
            }

            mbRet = true;
        } else {
            mbRet = super.onKeyDown(keyCode, event);
        }

        return mbRet;
    }
}
