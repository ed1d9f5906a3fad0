/*
 * One category tab on the author home page: it lists that category's articles in an XListView with
 * pull-to-refresh and load-more, and opens a tapped article. Arguments carry the serialised
 * category and the author name, while the author id comes from the host activity's intent. load is
 * the single path for the first load, refresh and load-more: page 1 replaces the list, later pages
 * append, and the page number advances only when a response arrives. onAppBarExpanded and
 * onAppBarScrolling switch pull-to-refresh on and off to match the collapsing header.
 */
package com.cyralin.eastfirst.business.eastmark.view.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.eastmark.data.model.EastCentreType;
import com.cyralin.eastfirst.business.eastmark.data.model.EastMarkInfo;
import com.cyralin.eastfirst.business.eastmark.data.model.EastMarkNews;
import com.cyralin.eastfirst.business.eastmark.data.remote.EastMarkService;
import com.cyralin.eastfirst.business.eastmark.presentation.adapter.EastMarkAdapter;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.view.widget.xlistview.XListView;
import com.cyralin.eastfirst.utils.NewsNavigator;
import com.cyralin.eastfirst.utils.ToastUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 东方号个人主页的一个分类：文章列表，下拉刷新、滚到底加载更多，点开文章
 */
public class EastMarkFragment extends Fragment implements XListView.IXListViewListener {

    private EastCentreType.EastType type;
    private String eastName;
    private String eastId;
    private XListView listView;
    /**
     * Shared by reference with the adapter, so rows change through clear or addAll followed by
     * notifyDataSetChanged.
     */
    private ArrayList<EastMarkInfo> list = new ArrayList<>();
    private EastMarkAdapter adapter;
    private EastMarkService service = ServiceGenerator.createService(EastMarkService.class);
    /**
     * The last page shown; 0 until the first response arrives.
     */
    private int page;

    public static EastMarkFragment newInstance(EastCentreType.EastType type, String eastName) {
        EastMarkFragment fragment = new EastMarkFragment();
        Bundle args = new Bundle();
        // This works because EastType is Serializable.
        args.putSerializable("type", type);
        args.putString("east_name", eastName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here, so the fragment must have been built through newInstance.
        type = (EastCentreType.EastType) getArguments().getSerializable("type");
        eastName = getArguments().getString("east_name");
        eastId = getActivity().getIntent().getStringExtra("east_id");
        listView = (XListView) inflater.inflate(R.layout.fragment_east_mark, container, false);
        // 列表滚动时带动外层可折叠的头部
        ViewCompat.setNestedScrollingEnabled(listView, true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new EastMarkAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof EastMarkInfo) {
                    NewsNavigator.openEast(getActivity(), ((EastMarkInfo) item).toTopNewsInfo(eastId, eastName), null, null);
                }
            }
        });
        // Runs each time the view is created; a recreated view reloads page 1, and the clear in
        // that branch stops old entries from doubling.
        load(1);
        return listView;
    }

    /**
     * 头部完全展开时才能下拉刷新
     */
    public void onAppBarExpanded() {
        if (listView != null) {
            listView.setPullRefreshEnable(true);
        }
    }

    /**
     * 头部折叠过程中下拉交给头部展开
     */
    public void onAppBarScrolling() {
        if (listView != null) {
            listView.setPullRefreshEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        // For example, after pages 1 and 2 have loaded, page is 2 and this asks for page 3.
        load(page + 1);
    }

    private void load(final int toPage) {
        service.getNews(eastId, type.getTypeid(), toPage).enqueue(new Callback<EastMarkNews>() {
            @Override
            public void onResponse(Call<EastMarkNews> call, Response<EastMarkNews> response) {
                EastMarkNews news = response.body();
                // A missing body or list is treated as failure, and onFailure then makes its own
                // isAdded check.
                if (news == null || news.getData() == null) {
                    onFailure(call, null);
                    return;
                }
                // A detached fragment skips the update, since getString and the list view need it
                // attached.
                if (!isAdded()) {
                    return;
                }
                // page changes only here, so if page 3 fails it stays at 2 and the next load-more
                // asks for 3 again.
                page = toPage;
                // Page 1 means a first load or a refresh, so its results replace the current
                // entries.
                if (toPage == 1) {
                    list.clear();
                }
                list.addAll(news.getData());
                adapter.notifyDataSetChanged();
                // Both indicators are stopped because the same callback serves refresh and
                // load-more.
                listView.stopRefresh();
                listView.stopLoadMore();
                // hasmore false turns load-more off until a later response reports more pages.
                listView.setPullLoadEnable(news.isHasmore());
            }

            @Override
            public void onFailure(Call<EastMarkNews> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                // On failure the current entries stay and only a toast is shown.
                ToastUtils.showToast(getString(R.string.load_network_error));
            }
        });
    }
}
