/*
 * Holds a list of entries, each an int id and a name.
 */
package com.jh.safe.model;

import java.util.List;

public class SchemeClassifyBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
