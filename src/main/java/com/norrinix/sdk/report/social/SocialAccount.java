/*
 * Holds one social account: the platform and id given at construction, plus nickname, avatar URL
 * and gender, which stay null until their setters are called. Every field can be changed later.
 */
package com.norrinix.sdk.report.social;

/*
 * 社交账号对象
 */
public class SocialAccount {
    private String accountId;
    private String nickname;
    private String avatarUrl;
    private GENDER gender;
    private Platform platform;
    private long timestamp;

    public SocialAccount(Platform platform, String accountId) {
        this.accountId = accountId;
        this.platform = platform;
        // The stamp is wall-clock time in epoch milliseconds taken when the object is built.
        // setTimestamp can later replace it with any value.
        this.timestamp = System.currentTimeMillis();
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public GENDER getGender() {
        return gender;
    }

    public void setGender(GENDER gender) {
        this.gender = gender;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
