/*
 * Search result split into two separate lists, goods and suppliers, each entry carrying only a
 * name.
 */
package com.jh.safe.model;

import java.util.List;

public class SearchAllBean {
    private List<GoodsDTO> goods;
    private List<SupplierDTO> supplier;

    public List<GoodsDTO> getGoods() {
        return goods;
    }

    public List<SupplierDTO> getSupplier() {
        return supplier;
    }

    public static class GoodsDTO {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class SupplierDTO {
        private String name;

        public String getName() {
            return name;
        }
    }
}
