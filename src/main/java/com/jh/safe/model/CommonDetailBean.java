/*
 * Holds a single detail object rather than a list: a title, an issue date string and contents.
 */
package com.jh.safe.model;

public class CommonDetailBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String title;
        private String issue_date;
        private String contents;

        public String getTitle() {
            return title;
        }

        public String getIssue_date() {
            return issue_date;
        }

        public String getContents() {
            return contents;
        }
    }
}
