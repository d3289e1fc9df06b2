/*
 * Binds each company of the paged company list to a row. The business text goes into tv_content
 * and the name into tv_name, and the logo is loaded into img_cover through Glidelode.Glideimg.
 * Both text views are set on every bind, so a recycled row shows the current company's text.
 */
package com.beldador.conduit.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beldador.R;
import com.beldador.conduit.been.CompanyListBeen;
import com.beldador.utils.Glidelode;

public class MoreCompanyListAdapter extends BaseQuickAdapter<CompanyListBeen.ListBean.CompanyListBean, BaseViewHolder> {

    public MoreCompanyListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyListBeen.ListBean.CompanyListBean item) {
        helper.setText(R.id.tv_content,item.getBusiness());
        helper.setText(R.id.tv_name,item.getName());
        ImageView imageView = helper.getView(R.id.img_cover);
        Glidelode.Glideimg(mContext,item.getLogo(),imageView);
    }
}
