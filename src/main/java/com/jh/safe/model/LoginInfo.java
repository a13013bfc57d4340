/*
 * Login result: a desc message, a token, the user's profile in data and an imlogininfo part
 * holding a userId and userSig; all fields have getters only.
 */
package com.jh.safe.model;

public class LoginInfo {
    private String desc;
    private String token;
    private DataDTO data;
    private ImlogininfoDTO imlogininfo;

    public String getDesc() {
        return desc;
    }

    public String getToken() {
        return token;
    }

    public DataDTO getData() {
        return data;
    }

    public ImlogininfoDTO getImlogininfo() {
        return imlogininfo;
    }

    public static class DataDTO {
        private String account;
        private String phone;
        private String nickname;
        private String gender;
        /**
         * Age is a string here, while wealth and level are ints.
         */
        private String age;
        private String email;
        private String city;
        /**
         * Primitive int, so an absent value reads as 0, the same as level.
         */
        private int wealth;
        private String header;
        private int level;

        public String getAccount() {
            return account;
        }

        public String getPhone() {
            return phone;
        }

        public String getNickname() {
            return nickname;
        }

        public String getGender() {
            return gender;
        }

        public String getAge() {
            return age;
        }

        public String getEmail() {
            return email;
        }

        public String getCity() {
            return city;
        }

        public int getWealth() {
            return wealth;
        }

        public String getHeader() {
            return header;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * Separate from the profile data; its two strings are read together through their getters.
     */
    public static class ImlogininfoDTO {
        private String userId;
        private String userSig;

        public String getUserId() {
            return userId;
        }

        public String getUserSig() {
            return userSig;
        }
    }
}
