package com.beldador.conduit.been;

import java.util.List;

/**
 * A page of the home screen, in sections.
 */
public class ConduitHomeListBeen extends BaseBeen<ConduitHomeListBeen.ListBean> {
    public static class ListBean {
        private List<SectionBean> section;

        public List<SectionBean> getSection() {
            return section;
        }

        public static class SectionBean {
            private List<SectionDatasBean> section_datas;

            public List<SectionDatasBean> getSection_datas() {
                return section_datas;
            }

            public static class SectionDatasBean extends ProductBeen {
                private int data_id;

                public int getData_id() {
                    return data_id;
                }
            }
        }
    }
}
