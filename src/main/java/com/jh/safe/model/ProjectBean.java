/*
 * One page of project entries plus a pages count; each entry has title, range, notice, issue date
 * and a url, all strings.
 */
package com.jh.safe.model;

import java.util.List;

public class ProjectBean {
    private int pages;
    private List<DataDTO> data;

    public int getPages() {
        return pages;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String title;
        private String range;
        private String notice;
        private String issue_date;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getRange() {
            return range;
        }

        public String getNotice() {
            return notice;
        }

        public String getIssue_date() {
            return issue_date;
        }

        public String getUrl() {
            return url;
        }
    }
}
