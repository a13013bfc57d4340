/*
 * One page of entries plus a pages count; each entry has a string id, a title and contents.
 */
package com.jh.safe.model;

import java.util.List;

public class QuestionBean {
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
        private String title;
        private String contents;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContents() {
            return contents;
        }
    }
}
