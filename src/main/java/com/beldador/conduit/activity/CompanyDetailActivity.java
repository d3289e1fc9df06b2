/*
 * Shows one company's detail page. initData reads the "id" extra and fetches that company's
 * detail. When the reply's code is "40000", it fills the name, business text and cover image, and
 * hands the product list to a two-column grid. The callback writes into the fields that initView
 * sets, so initView must have run before the response arrives. Tapping a product opens
 * CoduitDetailActivity with that product's id as a string extra.
 */
package com.beldador.conduit.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.beldador.R;
import com.beldador.api.Okhttp;
import com.beldador.base.BaseActivity;
import com.beldador.conduit.adapter.CompanyProductListAdapter;
import com.beldador.conduit.been.CompanyDetailBeen;
import com.beldador.utils.Glidelode;

/**
 * 商家详情
 */
public class CompanyDetailActivity extends BaseActivity {

    private ImageView mImgCover;
    private TextView mCompanyName;
    private TextView mTvContent;
    private CompanyProductListAdapter mAdapter;

    @Override
    protected int setContentView() {
        return R.layout.activity_company_detail;
    }

    @Override
    protected void initView() {
        mImgCover = findViewById(R.id.img_cover);
        mCompanyName = findViewById(R.id.tv_company_name);
        mTvContent = findViewById(R.id.tv_content);
        RecyclerView mRecycleView = findViewById(R.id.recyclerView);
        // GridLayoutManager is a subclass of LinearLayoutManager, so it fits this variable's type.
        // A span count of 2 lays out two products per row.
        LinearLayoutManager manager = new GridLayoutManager(this, 2);
        mRecycleView.setLayoutManager(manager);
        // With nested scrolling off, the grid takes no part in its parent's nested scroll.
        mRecycleView.setNestedScrollingEnabled(false);
        mAdapter = new CompanyProductListAdapter(R.layout.produce_list_item);
        mAdapter.bindToRecyclerView(mRecycleView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CompanyDetailBeen.ListBean.ProductListBean item = mAdapter.getItem(position);
                Intent intent = new Intent(CompanyDetailActivity.this,CoduitDetailActivity.class);
                // Concatenating with "" puts the id as a String extra whatever type getProduct_id
                // returns, so a product id of 17 travels as "17".
                intent.putExtra("id",""+item.getProduct_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        String id = getIntent().getStringExtra("id");
        String url="http://mall.example/apps/company/detail?id="+id+"&token=";
        Okhttp.get(url, null, new Okhttp.Objectcallback() {
            @Override
            public void onsuccess(String data) {
                CompanyDetailBeen been = new Gson().fromJson(data, CompanyDetailBeen.class);
                // Only a "40000" code fills the page. Any other code, like a failed request,
                // leaves the views and grid as they were laid out.
                if(been.getCode().equals("40000")){
                    CompanyDetailBeen.ListBean.CompanyInfoBean company_info = been.getList().getCompany_info();
                    mCompanyName.setText(company_info.getName());
                    mTvContent.setText(company_info.getBusiness());
                    Glidelode.Glidelode(CompanyDetailActivity.this,company_info.getBgimg(),mImgCover);
                    // setNewData replaces the grid's items with this company's product list.
                    mAdapter.setNewData(been.getList().getProduct_list());

                }
            }
            @Override
            public void onFalia(int code, String message) {

            }
        });

    }
}
