/*
 * One page of comment entries plus a pages count; each entry has id, nickname, header, title,
 * contents, a timestamp string and image URLs.
 */
package com.jh.safe.model;

import java.util.List;

public class CommentListBean {
    /**
     * Primitive int, so an absent value reads as 0.
     */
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
        private String nickname;
        private String header;
        private String title;
        private String contents;
        private String timestamp;
        private List<String> imageUrl;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeader() {
            return header;
        }

        public String getTitle() {
            return title;
        }

        public String getContents() {
            return contents;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public List<String> getImageUrl() {
            return imageUrl;
        }
    }
}
