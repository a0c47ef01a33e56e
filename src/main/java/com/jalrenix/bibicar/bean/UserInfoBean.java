/*
 * Data holder for a login reply. DataManager.saveMyUserInfo compares session_id with the saved one
 * to decide whether the push token must go again. user_info nests the account's id, mobile and
 * profile.
 */
package com.jalrenix.bibicar.bean;

import java.io.Serializable;

/**
 * The logged-in user and the session. is_close 1 draws the push switch on.
 */
public class UserInfoBean extends BaseBean {

    private String session_id;
    /**
     * The only field with a setter, so the push switch state can change after parsing and be saved
     * back.
     */
    private int is_close;
    private UserBasicInfosBean user_info;

    public String getSession_id() {
        return session_id;
    }

    public int getIs_close() {
        return is_close;
    }

    public void setIs_close(int is_close) {
        this.is_close = is_close;
    }

    public UserBasicInfosBean getUser_info() {
        return user_info;
    }

    public static class UserBasicInfosBean implements Serializable {
        private int user_id;
        private String mobile;
        private Profile profile;

        public int getUser_id() {
            return user_id;
        }

        public String getMobile() {
            return mobile;
        }

        public Profile getProfile() {
            return profile;
        }
    }

    /**
     * nickname and avatar, the two keys EditType names for v1/User/updateProfile.
     */
    public static class Profile implements Serializable {
        private String nickname;
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
