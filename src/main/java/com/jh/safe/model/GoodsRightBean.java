/*
 * One page of goods entries plus a pages count; each entry has id, name, supplier, specification
 * and header, and a check flag.
 */
package com.jh.safe.model;

import java.util.List;

public class GoodsRightBean {
    private int pages;
    private List<DataDTO> data;

    public int getPages() {
        return pages;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String id;
        private String name;
        private String supplier;
        private String specification;
        private String header;
        /**
         * The only mutable field, changed through setCheck, so a list can track which entries are
         * ticked; it starts false.
         */
        private boolean check;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSupplier() {
            return supplier;
        }

        public String getSpecification() {
            return specification;
        }

        public String getHeader() {
            return header;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
