package com.beldador.conduit.been;

import java.util.List;

/**
 * A page of the mall's companies.
 */
public class CompanyListBeen extends BaseBeen<CompanyListBeen.ListBean> {
    public static class ListBean {
        private List<CompanyListBean> company_list;

        public List<CompanyListBean> getCompany_list() {
            return company_list;
        }

        public static class CompanyListBean {
            private int company_id;
            private String name;
            private String logo;
            private String business;

            public int getCompany_id() {
                return company_id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getBusiness() {
                return business;
            }
        }
    }
}
