/*
 * Builds a home screen that combines an image banner, a vertical paged feed and a horizontal strip
 * of companies. initView wires the views and click handlers, and initData then requests feed page
 * 1 and the company list. It also fills the banner with six image URLs, each paired by index with
 * a link URL. Load-more raises mPage and calls getData: page 1 replaces the feed from one response
 * section, while later pages append from another and close the load-more indicator. When a later
 * page fails or returns an unexpected code, mPage is rolled back so the next load-more requests
 * that same page again.
 */
package com.beldador.conduit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.beldador.R;
import com.beldador.api.Okhttp;
import com.beldador.banner.GlideImageLoader;
import com.beldador.base.BaseFragment;
import com.beldador.conduit.activity.CoduitDetailActivity;
import com.beldador.conduit.activity.CompanyDetailActivity;
import com.beldador.conduit.activity.MoreCompanyListActivity;
import com.beldador.conduit.activity.MoreGoodsListActivity;
import com.beldador.conduit.adapter.CompanyListAdapter;
import com.beldador.conduit.adapter.ConduitHomeListAdapter;
import com.beldador.conduit.been.CompanyListBeen;
import com.beldador.conduit.been.ConduitHomeListBeen;
import com.beldador.webview.LoadUrlWebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoduitHomeFragment extends BaseFragment {

    private RecyclerView mRecycleView;
    private ConduitHomeListAdapter mAdapter;
    private CompanyListAdapter mCompanyListAdapter;
    private List<ConduitHomeListBeen.ListBean.SectionBean.SectionDatasBean> mBannerDataList;
    /**
     * Holds the item list from the most recent feed response, whether from page 1 or a later page;
     * each response overwrites it.
     */
    private List<ConduitHomeListBeen.ListBean.SectionBean.SectionDatasBean> mSection_datas;
    private SmartRefreshLayout mSmartRefreshLayout;
    private Banner mBanner;
    /**
     * Banner image URLs, where entry i is shown at banner position i and opens entry i of
     * bannerDetailList when tapped.
     */
    private ArrayList<String> localImages = new ArrayList<>();
    private ArrayList<String> bannerDetailList = new ArrayList<>();
    /**
     * Last feed page requested, starting at 1; load-more increments it before the request and a
     * failed later page decrements it again.
     */
    private int mPage = 1;
    /**
     * Gathers item titles from each successful page-1 response.
     */
    private ArrayList<String> autoTextList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_coduit;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRecycleView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecycleView.setLayoutManager(manager);
        // Nested scrolling is off, so this list does not run its own nested scroll inside the
        // enclosing layout.
        mRecycleView.setNestedScrollingEnabled(false);
        mAdapter = new ConduitHomeListAdapter(R.layout.conduit_home_list_item);
        // Binding attaches the adapter and gives the library a reference to this RecyclerView.
        mAdapter.bindToRecyclerView(mRecycleView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The numeric id is sent as a String extra by appending an empty string, so id 12
                // arrives as "12".
                ConduitHomeListBeen.ListBean.SectionBean.SectionDatasBean item = mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), CoduitDetailActivity.class);
                intent.putExtra("id", item.getData_id() + "");
                startActivity(intent);
            }
        });
        mBanner = view.findViewById(R.id.banner);
        mBanner.setOnBannerListener(position -> {
            // The banner position indexes bannerDetailList directly, so that list must stay in the
            // same order and length as localImages.
            String s = bannerDetailList.get(position);
            Intent detailsIntent = new Intent(getActivity(), LoadUrlWebViewActivity.class);
            detailsIntent.putExtra("url", s);
            detailsIntent.putExtra("title","详情");
            startActivity(detailsIntent);
        });
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request; getData lowers it again if that page
                // fails.
                mPage++;
                getData(mPage);
            }
        });
        view.findViewById(R.id.tv_more).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MoreGoodsListActivity.class);
            startActivity(intent);
        });
        view.findViewById(R.id.tv_more_brand).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MoreCompanyListActivity.class);
            startActivity(intent);
        });

        RecyclerView recyclerViewCompany = view.findViewById(R.id.recyclerViewCompany);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Horizontal orientation lays the company items out side by side in one scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewCompany.setLayoutManager(layoutManager);
        recyclerViewCompany.setNestedScrollingEnabled(false);
        mCompanyListAdapter = new CompanyListAdapter(R.layout.company_list_item);
        mCompanyListAdapter.bindToRecyclerView(recyclerViewCompany);
        mCompanyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CompanyListBeen.ListBean.CompanyListBean item = mCompanyListAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), CompanyDetailActivity.class);
                intent.putExtra("id", item.getCompany_id() + "");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Both requests run asynchronously, so the banner below is set up without waiting for
        // them.
        getData(mPage);
        getCompanyList();

        localImages.add("https://m.catalog.example/Uploads/Admin/image/20180816/5b75974f5fee7.jpg");
        localImages.add("https://m.catalog.example/Uploads/Admin/image/20190518/5cdf6aaa0732d.jpg");
        localImages.add("https://m.catalog.example/Uploads/Admin/image/20180327/5ab9feb9b7eef.jpg");
        localImages.add("https://m.catalog.example/Uploads/Admin/image/20180411/5acdc671d8482.jpg");
        localImages.add("https://m.catalog.example/Uploads/Admin/image/20190316/5c8c5b492bbc1.jpg");
        localImages.add("https://m.catalog.example/Uploads/Admin/image/20181222/5c1ddcc9b5483.jpg");
        bannerDetailList.add("http://www.brand-a.example");
        bannerDetailList.add("http://www.brand-b.example");
        bannerDetailList.add("http://www.brand-c.example/");
        bannerDetailList.add("https://brand-d.example");
        bannerDetailList.add("http://www.brand-e.example");
        bannerDetailList.add("http://www.brand-f.example/");

        // The image loader and images are set before start(), which begins showing and
        // auto-playing the banner.
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setImages(localImages);
        mBanner.start();
    }

    /**
     * Fetches page 1 of the company list once, with empty filters; a failed request leaves the
     * strip empty.
     */
    private void getCompanyList() {
        String url = "http://m.catalog.example/apps/company/index?&title=&cid=&page=1";
        Okhttp.get(url, null, new Okhttp.Objectcallback() {
            @Override
            public void onsuccess(String data) {
                CompanyListBeen been = new Gson().fromJson(data, CompanyListBeen.class);
                // The adapter is filled only when the response code equals "40000"; any other code
                // is ignored.
                if (been.getCode().equals("40000")) {
                    mCompanyListAdapter.setNewData(been.getList().getCompany_list());
                }
            }

            @Override
            public void onFalia(int code, String message) {

            }
        });

    }

    /**
     * Requests one feed page, page 1 from initData and higher pages from load-more, and applies
     * the result according to the page number.
     */
    private void getData(int page) {
        String url = "http://m.catalog.example/apps/index/index?page=" + page + "&token=";
        Map<String, String> map = new HashMap<>();
        Okhttp.get(url, map, new Okhttp.Objectcallback() {

            @Override
            public void onsuccess(String data) {
                ConduitHomeListBeen been = new Gson().fromJson(data, ConduitHomeListBeen.class);
                if (been.getCode().equals("40000")) {
                    // Responses are read differently by page: page 1 takes its list from section
                    // index 6 and titles from section index 2, while later pages append the list
                    // at section index 0.
                    if (page == 1) {

                        mSection_datas = been.getList().getSection().get(6).getSection_datas();
                        mAdapter.setNewData(mSection_datas);

                        List<ConduitHomeListBeen.ListBean.SectionBean.SectionDatasBean> autoTextBeen
                                = been.getList().getSection().get(2).getSection_datas();
                        // The section 2 titles are appended to autoTextList, which is never
                        // cleared here.
                        for (int i = 0; i < autoTextBeen.size(); i++) {
                            autoTextList.add(autoTextBeen.get(i).getTitle());
                        }
                    } else {
                        mSection_datas = been.getList().getSection().get(0).getSection_datas();
                        mAdapter.addData(mSection_datas);
                        // Only later pages close the load-more indicator, because page 1 comes
                        // from initData rather than from a load-more gesture.
                        mSmartRefreshLayout.finishLoadmore();
                    }
                } else if (page != 1) {
                    // A later page that fails ends its load-more, and the next one asks for it again.
                    mPage--;
                    mSmartRefreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onFalia(int code, String message) {
                // A failed page 1 leaves mPage at 1 and the list empty, so the next load-more asks
                // for page 2; a failed page 3 resets mPage to 2.
                if (page != 1) {
                    mPage--;
                    mSmartRefreshLayout.finishLoadmore();
                }
            }
        });
    }

    /*
     * 当fragment销毁的时候停止轮播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mBanner.stopAutoPlay();
    }
}
