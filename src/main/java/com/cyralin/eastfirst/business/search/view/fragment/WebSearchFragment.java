package com.cyralin.eastfirst.business.search.view.fragment;

import android.support.v4.app.Fragment;

/**
 * 网页搜索结果
 */
public class WebSearchFragment extends Fragment {

    // 网页里本地对象的名字
    public static final String JS_INTERFACE_NAME = "search360";
}
