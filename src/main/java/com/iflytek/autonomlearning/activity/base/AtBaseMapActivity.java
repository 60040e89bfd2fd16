/*
 * Provides a base for map screens. It has helpers that show a loading dialog, the smart-bean
 * dialog and one-button hint dialogs for no stamina, no chances left, stage not found, no network
 * and locked stage. Each hint helper plays a sound, builds a fresh hint dialog into the shared
 * mHintDialog field and adds it through a fragment transaction. A nested listener interface lets a
 * map report which stage and level was picked.
 */
package com.iflytek.autonomlearning.activity.base;

import android.app.Activity;
import android.app.FragmentTransaction;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.dialog.DialogAtForbidden;
import com.iflytek.autonomlearning.dialog.DialogAtLoading;
import com.iflytek.autonomlearning.dialog.DialogEnterStage;
import com.iflytek.autonomlearning.dialog.DialogMapHint;
import com.iflytek.autonomlearning.dialog.SmartBeanDialog;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.commonlibrary.utils.CommonUtils;

public class AtBaseMapActivity extends AtBaseActivity {
    protected SmartBeanDialog mSmartBeanDialog;
    /**
     * Holds the stage-selection callback for subclasses to set and invoke.
     */
    protected MapStageSelectListener mMapStageSelectListener;
    protected DialogMapHint mHintDialog;
    protected DialogAtLoading mLoadingDialog;
    protected DialogAtForbidden mFobbidenDialog;
    protected DialogEnterStage mEnterDialog;

    protected void showLoadingDialog() {
        // Skips showing once the activity is destroyed. The loading dialog is created on first use
        // and then reused.
        if (!CommonUtils.isActivityDestroyed((Activity) getContext())) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new DialogAtLoading(this);
            }
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        // Dismisses only when the activity is alive and the dialog was created.
        if (!CommonUtils.isActivityDestroyed((Activity) getContext()) && mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showNoPowerDialog() {
        ATSoundPlayer.instance(AtBaseMapActivity.this).play(ATSoundPlayer.RingerTypeEnum.STAGE_NO_POWER);
        // Each call builds a new dialog and overwrites mHintDialog, replacing any earlier hint.
        mHintDialog = DialogMapHint.newInstanceOneKey(R.drawable.at_map_dialog_bg_head_no_power, "", "哎呦！已经没力气啦~\n需要更多体力才能继续嗷！", "知道啦");
        if (!mHintDialog.isAdded()) {
            // Adds the dialog under the subclass's simple name as its tag. commitAllowingStateLoss
            // lets the commit go through even after state has been saved. The other hint helpers
            // below use the same pattern.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(mHintDialog, getClass().getSimpleName());
            ft.commitAllowingStateLoss();
        }
    }

    protected void showNoChanceDialog() {
        ATSoundPlayer.instance(AtBaseMapActivity.this).play(ATSoundPlayer.RingerTypeEnum.STAGE_NO_POWER);
        // Same flow as showNoPowerDialog, but with the no-chance header image and a title line.
        mHintDialog = DialogMapHint.newInstanceOneKey(R.drawable.at_map_dialog_bg_head_no_chance, "今天本关的挑战次数已经没有啦", "某doge悄悄透露，经验值等级越高，挑战的次数越多嗷~", "知道啦");
        if (!mHintDialog.isAdded()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(mHintDialog, getClass().getSimpleName());
            ft.commitAllowingStateLoss();
        }
    }

    protected void showErrorDialog() {
        ATSoundPlayer.instance(AtBaseMapActivity.this).play(ATSoundPlayer.RingerTypeEnum.STAGE_DIALOG);
        // Shares the error header and sound with showNoNetDialog and differs only in the title
        // text.
        mHintDialog = DialogMapHint.newInstanceOneKey(R.drawable.at_map_dialog_bg_head_error, "哎呀，没找到关卡", "重来一次试试吧", "知道啦");
        if (!mHintDialog.isAdded()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(mHintDialog, getClass().getSimpleName());
            ft.commitAllowingStateLoss();
        }
    }

    protected void showNoNetDialog() {
        ATSoundPlayer.instance(AtBaseMapActivity.this).play(ATSoundPlayer.RingerTypeEnum.STAGE_DIALOG);
        mHintDialog = DialogMapHint.newInstanceOneKey(R.drawable.at_map_dialog_bg_head_error, "哎呀，网络开小差了", "重来一次试试吧", "知道啦");
        if (!mHintDialog.isAdded()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(mHintDialog, getClass().getSimpleName());
            ft.commitAllowingStateLoss();
        }
    }

    protected void showUnlockDialog() {
        // Uses the lock sound rather than the general dialog sound.
        ATSoundPlayer.instance(AtBaseMapActivity.this).play(ATSoundPlayer.RingerTypeEnum.STAGE_LOCK);
        mHintDialog = DialogMapHint.newInstanceOneKey(R.drawable.at_map_dialog_bg_head_unlock, "关卡未解锁", "要完成前面的关卡才能解锁本关卡哦", "知道啦");
        if (!mHintDialog.isAdded()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(mHintDialog, getClass().getSimpleName());
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Mirrors the bean tap on the main screen. The sound plays only when the dialog is actually
     * shown.
     */
    protected void showZhiDouDialog() {
        if (mSmartBeanDialog == null) {
            mSmartBeanDialog = SmartBeanDialog.newInstance("知道啦");
        }
        if (!mSmartBeanDialog.isAdded()) {
            ATSoundPlayer.instance(AtBaseMapActivity.this).play(ATSoundPlayer.RingerTypeEnum.STAGE_DIALOG);
            mSmartBeanDialog.show(getFragmentManager(), "");
            // Commits at once so that isAdded guards a quick repeat call.
            getFragmentManager().executePendingTransactions();
        }
    }

    /**
     * stageIndex and levelIndex are passed through exactly as the caller supplies them.
     */
    public interface MapStageSelectListener {
        void onSelect(int stageIndex, int levelIndex);
    }
}
