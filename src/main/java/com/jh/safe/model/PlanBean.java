/*
 * One page of plan entries plus a pages count; each entry has an int id, a name, an issue date, an
 * int status and two links with a preview name.
 */
package com.jh.safe.model;

import java.util.List;

public class PlanBean {
    private int pages;
    private List<DataDTO> data;

    public int getPages() {
        return pages;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private int id;
        private String name;
        /**
         * Spelled issue_Date with a capital D, unlike the issue_date fields of the other beans,
         * and its getter follows that spelling.
         */
        private String issue_Date;
        /**
         * Primitive int, so an absent value reads as 0.
         */
        private int status;
        private String previewDl_link;
        private String previewName;
        private String dl_link;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIssue_Date() {
            return issue_Date;
        }

        public int getStatus() {
            return status;
        }

        public String getPreviewDl_link() {
            return previewDl_link;
        }

        public String getPreviewName() {
            return previewName;
        }

        public String getDl_link() {
            return dl_link;
        }
    }
}
