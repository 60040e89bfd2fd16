/*
 * Hosts the two password reset steps in a single container and swaps VerifyCodeFragment and
 * FindPasswordFragment in place. The fragments drive navigation by calling next() and back(), and
 * the branch taken depends on which fragment is currentFragment. When the verify step calls
 * next(), it stores the mobile number, and the password step later reads that number through
 * getMobile(). The number survives activity recreation through the saved instance state.
 */
package com.iflytek.studenthomework.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.studenthomework.R;

public class FindPasswordShell extends FragmentBaseShellEx
{
    public final static String TAG = "FindPasswordShell";
    
    /**
     * These are default instances. After a restore, onCreateShell replaces the matching one with
     * the fragment the fragment manager brought back, so later calls reach the instance on screen.
     */
    private VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
    private FindPasswordFragment findPasswordFragment = new FindPasswordFragment();
    
    private Fragment currentFragment;
    
    private String mMobile = "";
    private String mPass = "";
    
    @Override
    public void onCreateShell(Bundle savedInstanceState)
    {
        super.onCreateShell(savedInstanceState);
        
        setContentView(R.layout.activity_blank_container);
        
        // Only a fresh start adds the first fragment. On recreation the fragment manager has
        // already restored the container, and adding again would stack a second fragment.
        if (savedInstanceState == null)
        {
            currentFragment = verifyCodeFragment;
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.fragment_container, currentFragment).commit();
        }
        else
        {
            mMobile = savedInstanceState.getString("mobile", "");
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (currentFragment instanceof VerifyCodeFragment)
            {
                verifyCodeFragment = (VerifyCodeFragment) currentFragment;
            }
            else if (currentFragment instanceof FindPasswordFragment)
            {
                findPasswordFragment = (FindPasswordFragment) currentFragment;
            }
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("mobile", mMobile);
    }
    
    /**
     * args[0] is the mobile number when leaving the verify step and the new password when leaving
     * the password step; the type of currentFragment decides the branch, not step.
     */
    public void next(int step, String... args)
    {
        if (currentFragment instanceof VerifyCodeFragment)
        {
            mMobile = args[0];
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            
            t.remove(currentFragment);
            
            currentFragment = findPasswordFragment;
            t.add(R.id.fragment_container, currentFragment).commit();
        }
        else if (currentFragment instanceof FindPasswordFragment)
        {
            mPass = args[0];
            finish();
        }
    }
    
    /**
     * From the verify step, back closes the activity; from the password step, it puts the verify
     * fragment back into the container.
     */
    public void back(int step, String... args)
    {
        if (currentFragment instanceof VerifyCodeFragment)
        {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.remove(currentFragment);
            finish();
        }
        else if (currentFragment instanceof FindPasswordFragment)
        {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.remove(currentFragment);
            
            currentFragment = verifyCodeFragment;
            
            t.add(R.id.fragment_container, currentFragment).commit();
        }
    }
    
    public String getMobile()
    {
        return mMobile;
    }
    
    @Override
    public void onBackPressed()
    {
        // On the password step the default back handling is skipped, so the key returns to the
        // verification screen instead of leaving the activity.
        if (!(currentFragment instanceof FindPasswordFragment))
        {
            super.onBackPressed();
        }
        if (currentFragment instanceof VerifyCodeFragment)
        {
            verifyCodeFragment.onBack();
        }
        else if (currentFragment instanceof FindPasswordFragment)
        {
            findPasswordFragment.onBack();
        }
    }
}
