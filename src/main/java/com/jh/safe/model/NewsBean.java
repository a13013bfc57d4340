/*
 * One page of news entries plus a pages count; each entry has title, source, issue date, a url and
 * an image url.
 */
package com.jh.safe.model;

import java.util.List;

public class NewsBean {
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
        private String source;
        /**
         * Date kept as text; no parsing happens here.
         */
        private String issue_date;
        private String url;
        private String official_img_url;

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public String getIssue_date() {
            return issue_date;
        }

        public String getUrl() {
            return url;
        }

        public String getOfficial_img_url() {
            return official_img_url;
        }
    }
}
