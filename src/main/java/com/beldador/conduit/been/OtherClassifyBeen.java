package com.beldador.conduit.been;

import java.util.List;

/**
 * A page of products of one category.
 */
public class OtherClassifyBeen extends BaseBeen<OtherClassifyBeen.ListBean> {
    public static class ListBean {
        private List<ProductListBean> product_list;

        public List<ProductListBean> getProduct_list() {
            return product_list;
        }

        public static class ProductListBean extends ProductBeen {
            private int product_id;

            public int getProduct_id() {
                return product_id;
            }
        }
    }
}
