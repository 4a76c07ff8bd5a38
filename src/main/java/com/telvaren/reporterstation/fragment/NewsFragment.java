/*
 * Messages tab that reuses WorkGroupFragment and, when it becomes the visible tab, retitles the
 * MainActivity toolbar, hides search and shows settings.
 */
package com.telvaren.reporterstation.fragment;

import android.view.View;

import com.telvaren.reporterstation.activity.MainActivity;

/**
 * 相关消息 Tab：页面沿用工作组 Tab（fragment_work_group）
 */
public class NewsFragment extends WorkGroupFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed skips hints that arrive before the fragment is resumed; the host must be
        // MainActivity or the cast throws.
        if (isVisibleToUser && isResumed()) {
            ((MainActivity) getActivity()).toolbarTitle.setText("相关消息");
            ((MainActivity) getActivity()).iv_search.setVisibility(View.GONE);
            ((MainActivity) getActivity()).iv_setting.setVisibility(View.VISIBLE);
        }
    }
}
