/*
 * Shows a two-pane category browser. The left list holds the categories fetched in initData. The
 * right side shows either a three-column grid of the chosen category's subcategories or, for
 * positions 2, 3, 4, 7 and 8, a two-column grid of products fetched by getOther. Only one
 * right-hand grid is visible at a time: the category click handler shows the subcategory grid, and
 * getOther's callback shows the product grid. Subcategory taps open ClassifyMoreGoodsListActivity,
 * product taps open CoduitDetailActivity, and the search box opens SearchActivity.
 */
package com.beldador.conduit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.beldador.R;
import com.beldador.api.Okhttp;
import com.beldador.base.BaseFragment;
import com.beldador.conduit.activity.ClassifyMoreGoodsListActivity;
import com.beldador.conduit.activity.CoduitDetailActivity;
import com.beldador.conduit.adapter.ConduitClassifyContentListAdapter;
import com.beldador.conduit.adapter.ConduitClassifyListAdapter;
import com.beldador.conduit.adapter.OtherConduitClassifyContentListAdapter;
import com.beldador.conduit.been.CoduitClassifyListBeen;
import com.beldador.conduit.been.OtherClassifyBeen;
import com.beldador.renovation.activity.SearchActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类
 */
public class CoduitClassifyFragment extends BaseFragment {
    /**
     * The category list from initData's reply, the same list that the left adapter holds.
     */
    private List<CoduitClassifyListBeen.ListBean.CategoryBean> mCategoryBeans;
    private ConduitClassifyListAdapter mClassifyListAdapter;
    private ConduitClassifyContentListAdapter mClassifyContentListAdapter;
    private RecyclerView mContentRecyclerView;
    /**
     * The product list from the last reply getOther accepted, which is also the product grid's
     * data.
     */
    private List<OtherClassifyBeen.ListBean.ProductListBean> mOtherProductListBean;
    private OtherConduitClassifyContentListAdapter mOtherConduitClassifyContentListAdapter;
    private RecyclerView mOtherRecyclerView;
    /** The category tapped last; a fixed query's answer is shown only while it is still the one. */
    private int mSelectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coduit_classify;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        RecyclerView mClassifyRecyclerView = view.findViewById(R.id.classifyRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mClassifyRecyclerView.setLayoutManager(manager);
        mClassifyRecyclerView.setNestedScrollingEnabled(false);
        mClassifyListAdapter = new ConduitClassifyListAdapter(R.layout.conduit_classify_list_item);
        mClassifyListAdapter.bindToRecyclerView(mClassifyRecyclerView);
        mClassifyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CoduitClassifyListBeen.ListBean.CategoryBean item = mClassifyListAdapter.getItem(position);
                // The selection is recorded before any request is sent, so getOther's callback can
                // tell whether its reply still matches the latest tap. For example, tapping 2 and
                // then 5 leaves mSelectedPosition at 5. The later reply for 2 is then dropped, and
                // the subcategory grid stays.
                mSelectedPosition = position;
                // These five fixed positions in the category order go to a product query. Every
                // other position shows the category's own child list at once, with no request.
                if(position==2||position==3||position==4||position==7||position==8){
                    getOther(position);
                }else {
                    // Switches back to the subcategory grid, since a product grid from an earlier
                    // tap may be showing.
                    mContentRecyclerView.setVisibility(View.VISIBLE);
                    mOtherRecyclerView.setVisibility(View.GONE);
                    mClassifyContentListAdapter.setNewData(item.getChild());
                    mClassifyContentListAdapter.notifyDataSetChanged();
                }
            }
        });

        // The click handler above reads mContentRecyclerView and the adapters only when a tap
        // happens, which is after the rest of initView has assigned them.
        mContentRecyclerView = view.findViewById(R.id.contentRecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
        mContentRecyclerView.setLayoutManager(layoutManager);
        mContentRecyclerView.setNestedScrollingEnabled(false);
        mClassifyContentListAdapter = new ConduitClassifyContentListAdapter(R.layout.conduit_classify_content_list_item);
        mClassifyContentListAdapter.bindToRecyclerView(mContentRecyclerView);
        mClassifyContentListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CoduitClassifyListBeen.ListBean.CategoryBean.ChildBean item = mClassifyContentListAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), ClassifyMoreGoodsListActivity.class);
                // Each subcategory's cid travels under the extra key "city_id".
                intent.putExtra("city_id",item.getCid());
                startActivity(intent);
            }
        });

        mOtherRecyclerView = view.findViewById(R.id.otherRecyclerView);
        GridLayoutManager otherLayoutManager = new GridLayoutManager(getActivity(),2);
        mOtherRecyclerView.setLayoutManager(otherLayoutManager);
        mOtherRecyclerView.setNestedScrollingEnabled(false);
        mOtherConduitClassifyContentListAdapter = new OtherConduitClassifyContentListAdapter(R.layout.other_conduit_classify_content_list_item);
        mOtherConduitClassifyContentListAdapter.bindToRecyclerView(mOtherRecyclerView);
        mOtherConduitClassifyContentListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OtherClassifyBeen.ListBean.ProductListBean item = mOtherConduitClassifyContentListAdapter.getItem(position);
                Intent intent = new Intent(getActivity(),CoduitDetailActivity.class);
                // The product id is made a String with "", the same way CompanyDetailActivity
                // passes product ids to CoduitDetailActivity.
                intent.putExtra("id",""+item.getProduct_id());
                startActivity(intent);
            }
        });

        // The search box needs no data from this screen. It only starts SearchActivity.
        view.findViewById(R.id.tv_search).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void initData() {
        // The category list comes from a single unpaged request with an empty parameter map.
        String url="http://mall.example/apps/product/category";
        Map<String,String> map=new HashMap<>();
        Okhttp.get(url, map, new Okhttp.Objectcallback() {
            @Override
            public void onsuccess(String data) {
                CoduitClassifyListBeen coduitClassifyListBeen = new Gson().fromJson(data, CoduitClassifyListBeen.class);
                if (coduitClassifyListBeen.getCode().equals("40000")) {
                    mCategoryBeans = coduitClassifyListBeen.getList().getCategory();
                    // The left list receives the categories, and each category's position in it is
                    // what the click handler tests.
                    mClassifyListAdapter.setNewData(mCategoryBeans);
                    // Until a tap, the right pane shows the children of category 0, which matches
                    // mSelectedPosition's default value of 0.
                    mClassifyContentListAdapter.setNewData(mCategoryBeans.get(0).getChild());
                }
            }
            @Override
            public void onFalia(int code, String message) {

            }
        });
    }

    /**
     * Maps a category position to a product query fixed at page 1 with one cid. Only the five
     * positions from the click handler reach here. Positions 2 and 8 both query cid 36, so they
     * show the same products.
     */
    public void getOther(int position) {
        String mUrl="";
        switch (position){
            case 2:
                mUrl="http://mall.example/apps/product/index?page=1&title=&cid=36";
                break;
            case 3:
                mUrl="http://mall.example/apps/product/index?page=1&title=&cid=11";
                break;
            case 4:
                mUrl="http://mall.example/apps/product/index?page=1&title=&cid=31";
                break;
            case 7:
                mUrl="http://mall.example/apps/product/index?page=1&title=&cid=35";
                break;
            case 8:
                mUrl="http://mall.example/apps/product/index?page=1&title=&cid=36";
                break;
        }
        Map<String,String> map=new HashMap<>();
        // The anonymous callback captures position, so it can be compared with mSelectedPosition
        // when the reply arrives.
        Okhttp.get(mUrl, map, new Okhttp.Objectcallback() {
            @Override
            public void onsuccess(String data) {
                OtherClassifyBeen otherClassifyBeen = new Gson().fromJson(data, OtherClassifyBeen.class);
                if(otherClassifyBeen.getCode().equals("40000") && mSelectedPosition == position){
                    mOtherProductListBean = otherClassifyBeen.getList().getProduct_list();
                    // The grids switch only on success for the category still selected. A failure,
                    // a non-"40000" code or a later tap leaves whichever grid was showing.
                    mContentRecyclerView.setVisibility(View.GONE);
                    mOtherRecyclerView.setVisibility(View.VISIBLE);
                    // setNewData replaces the product grid's items with the accepted reply's
                    // product list.
                    mOtherConduitClassifyContentListAdapter.setNewData(mOtherProductListBean);
                }
            }
            @Override
            public void onFalia(int code, String message) {

            }
        });

    }
}
