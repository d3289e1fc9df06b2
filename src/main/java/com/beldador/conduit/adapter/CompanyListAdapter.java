/*
 * Binds each company from the company list response to a row, putting its name into
 * tv_company_name. The logo is loaded into img_cover through Glidelode.Glideimg. The constructor
 * takes the layout id, so the caller chooses which item layout the rows use.
 */
package com.beldador.conduit.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beldador.R;
import com.beldador.conduit.been.CompanyListBeen;
import com.beldador.utils.Glidelode;

public class CompanyListAdapter extends BaseQuickAdapter<CompanyListBeen.ListBean.CompanyListBean, BaseViewHolder> {

    public CompanyListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyListBeen.ListBean.CompanyListBean item) {
        helper.setText(R.id.tv_company_name,item.getName());
        ImageView imageView = helper.getView(R.id.img_cover);
        Glidelode.Glideimg(mContext,item.getLogo(),imageView);
    }
}
