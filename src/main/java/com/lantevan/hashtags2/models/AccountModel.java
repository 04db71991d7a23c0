/*
 * Holds one account's details for saving. The constructor fills all six fields and only getters
 * follow, so a model keeps its values once built. SharedPreferenceDetails.setUserDetails takes one
 * and stores its fields.
 */
package com.lantevan.hashtags2.models;

public class AccountModel {
    private String username, password, profilePicUrl, fullName;
    /**
     * Numeric user key that is read back into SingleTon.userPK once stored.
     */
    private long userPkId;
    private boolean isPrivate;

    public AccountModel(String username, String password, String profilePicUrl, String fullName, long userPkId, boolean isPrivate) {
        this.username = username;
        this.password = password;
        this.profilePicUrl = profilePicUrl;
        this.fullName = fullName;
        this.userPkId = userPkId;
        this.isPrivate = isPrivate;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public long getUserPkId() {
        return userPkId;
    }

    public boolean isPrivate() {
        return isPrivate;
    }
}
