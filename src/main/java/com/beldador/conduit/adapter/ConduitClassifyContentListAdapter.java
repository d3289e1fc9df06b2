package com.beldador.conduit.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beldador.R;
import com.beldador.conduit.been.CoduitClassifyListBeen;
import com.beldador.utils.Glidelode;

/**
 * Binds a child category's name and picture. The item layout must contain tv_name and img_cover.
 */
public class ConduitClassifyContentListAdapter extends BaseQuickAdapter<CoduitClassifyListBeen.ListBean.CategoryBean.ChildBean, BaseViewHolder> {

    public ConduitClassifyContentListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoduitClassifyListBeen.ListBean.CategoryBean.ChildBean item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageView imageView = helper.getView(R.id.img_cover);
        Glidelode.Glideimg(mContext, item.getImg(), imageView);
    }
}
