/*
 * Pages one ErrorDetailInfoFragment per wrong-question id in a ViewPager and caches each fragment
 * by its id, so a page that is built again reuses the same instance. The constructor copies the id
 * list but keeps the add-type list by reference. getItem reads both lists at the same index, so
 * they must stay the same length and order. remove(position) drops the cached fragment, the id and
 * the add-type at one index, then forces the pager to rebuild every page through
 * notifyDataSetChanged and getItemPosition.
 */
package com.iflytek.studenthomework.errorbook.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;

import com.iflytek.studenthomework.errorbook.fragment.ErrorDetailInfoFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ErrorDetailInfoAdapter extends FragmentStatePagerAdapter {
    /**
     * Created lazily on the first getItem call, so it is null until the pager has asked for a
     * page.
     */
    private Map<String, ErrorDetailInfoFragment> wrongFragmentsMap;
    private List<String> wrongQueIds;
    private List<Integer> wrongQueAddTypeList;
    /**
     * Count of POSITION_NONE answers still owed to getItemPosition after the last data change;
     * zero means normal behaviour.
     */
    private int mChildCount = 0;
    private String mBankCode;

    public ErrorDetailInfoAdapter(FragmentManager fm, List<String> wrongQueIds, List<Integer> wrongQueAddTypeList, String bankCode) {
        super(fm);
        if (wrongQueIds == null) {
            this.wrongQueIds = new ArrayList<>();
        } else {
            // Copied, so removals edit only this adapter's list and not the caller's.
            this.wrongQueIds = new ArrayList<>(wrongQueIds);
        }
        this.wrongQueAddTypeList = wrongQueAddTypeList;
        mBankCode = bankCode;
    }

    @Override
    public Fragment getItem(int position) {

        if (wrongFragmentsMap == null) {
            wrongFragmentsMap = new ArrayMap<>();
        }
        String wrongQueId = wrongQueIds.get(position);
        ErrorDetailInfoFragment detailInfoFragment = wrongFragmentsMap.get(wrongQueId);
        if (detailInfoFragment == null) {
            // Takes the add-type at the same index as the id; a shorter add-type list throws here.
            detailInfoFragment = ErrorDetailInfoFragment.newInstance(wrongQueIds.get(position), wrongQueAddTypeList.get(position), mBankCode);
            wrongFragmentsMap.put(wrongQueId, detailInfoFragment);
        }

        return detailInfoFragment;
    }

    @Override
    public int getCount() {
        return wrongQueIds != null ? wrongQueIds.size() : 0;
    }

    public void remove(int position) {
        // The cache entry is removed first, while the id is still in the list at this position to
        // look it up.
        wrongFragmentsMap.remove(wrongQueIds.get(position));
        wrongQueIds.remove(position);
        wrongQueAddTypeList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The next getCount() + 1 calls to getItemPosition answer POSITION_NONE: the pager may still
        // hold one page more than the count after a removal, and a page it kept would meet its
        // cached fragment again while still active. So ViewPager rebuilds every page.
        mChildCount = getCount() + 1;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: after a removal leaves 3 pages, mChildCount is 4, so the next 4 calls return
        // POSITION_NONE and later calls fall back to the default.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
