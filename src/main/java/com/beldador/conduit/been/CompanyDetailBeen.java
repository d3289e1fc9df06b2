package com.beldador.conduit.been;

import java.util.List;

/**
 * A company with its products.
 */
public class CompanyDetailBeen extends BaseBeen<CompanyDetailBeen.ListBean> {
    public static class ListBean {
        private CompanyInfoBean company_info;
        private List<ProductListBean> product_list;

        public CompanyInfoBean getCompany_info() {
            return company_info;
        }

        public List<ProductListBean> getProduct_list() {
            return product_list;
        }

        public static class CompanyInfoBean {
            private String name;
            private String business;
            private String bgimg;

            public String getName() {
                return name;
            }

            public String getBusiness() {
                return business;
            }

            public String getBgimg() {
                return bgimg;
            }
        }

        public static class ProductListBean extends ProductBeen {
            private int product_id;

            public int getProduct_id() {
                return product_id;
            }
        }
    }
}
