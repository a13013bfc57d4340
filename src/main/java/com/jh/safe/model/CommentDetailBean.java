/*
 * Holds a list of comment detail entries, each with id, author nickname and header, title,
 * contents, a timestamp string and image URLs; unlike the list bean it also carries an int follow
 * value.
 */
package com.jh.safe.model;

import java.util.List;

public class CommentDetailBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String id;
        /**
         * Primitive int, so an absent value reads as 0.
         */
        private int follow;
        private String nickname;
        private String header;
        private String title;
        private String contents;
        /**
         * Kept as text; no parsing into a date happens here.
         */
        private String timestamp;
        /**
         * Null when the source has no images, so callers must check it before iterating.
         */
        private List<String> imageUrl;

        public String getId() {
            return id;
        }

        public int getFollow() {
            return follow;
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
