/*
 * Holds a list of brand entries, each a name, an image uri and a link; only getters exist, so the
 * values are filled from outside the class.
 */
package com.jh.safe.model;

import java.util.List;

public class BrandBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String name;
        private String uri;
        private String link;

        public String getName() {
            return name;
        }

        public String getUri() {
            return uri;
        }

        public String getLink() {
            return link;
        }
    }
}
