/*
 * Two-level goods catalog: each top entry has a classify name and a list of TypeDTO items, each a
 * name and a type string.
 */
package com.jh.safe.model;

import java.util.List;

public class GoodsBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String classify;
        private List<TypeDTO> data;

        public String getClassify() {
            return classify;
        }

        public List<TypeDTO> getData() {
            return data;
        }
    }

    /**
     * Declared beside DataDTO rather than inside it, though only DataDTO's list refers to it.
     */
    public static class TypeDTO {
        private String name;
        private String type;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
