package com.beldador.conduit.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beldador.R;
import com.beldador.conduit.been.ProductBeen;
import com.beldador.utils.Glidelode;

/**
 * Binds a product's title, price and picture. The item layout must contain tv_title, tv_price and img_cover.
 */
public class ProductListAdapter<T extends ProductBeen> extends BaseQuickAdapter<T, BaseViewHolder> {

    public ProductListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_price, item.getPrice());
        ImageView imageView = helper.getView(R.id.img_cover);
        Glidelode.Glideimg(mContext, item.getImg(), imageView);
    }
}
