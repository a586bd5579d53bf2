/*
 * A mutable profile of one player as the game reports it, together with the SDK's account state
 * for that player.
 */
package com.drateno.sdk.adapter.entity;

/**
 * Yodo1OpsUser keeps the one shared instance, which account calls and submitUser2 read and write.
 */
public class User {
    /**
     * The game profile fields, stored exactly as given; the int fields default to 0 and the
     * strings to null.
     */
    private String playerId;
    private String nickName;
    private int level;
    private int age;
    private int gender;
    private String gameServerId;
    private int partyid;
    private String partyname;
    private int partyroleid;
    private String partyrolename;
    private int power;
    private String type;
    private String roleCTime;
    /**
     * The account state: yid, opsUid, opsToken and from. The example prints opsUid after each
     * login and from after the channel login.
     */
    private String yid;
    private String opsUid;
    private String opsToken;
    private String from;
    /**
     * Yodo1OpsUser.isLogin reads this flag through getIsLogin.
     */
    private boolean isLogin;
    /**
     * All three flags default to false until set.
     */
    private boolean isNewUser;
    private boolean testUser;

    public String getPlayerId() { return playerId; }
    public void setPlayerId(String playerId) { this.playerId = playerId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public String getGameServerId() { return gameServerId; }
    public void setGameServerId(String gameServerId) { this.gameServerId = gameServerId; }
    public int getPartyid() { return partyid; }
    public void setPartyid(int partyid) { this.partyid = partyid; }
    public String getPartyname() { return partyname; }
    public void setPartyname(String partyname) { this.partyname = partyname; }
    public int getPartyroleid() { return partyroleid; }
    public void setPartyroleid(int partyroleid) { this.partyroleid = partyroleid; }
    public String getPartyrolename() { return partyrolename; }
    public void setPartyrolename(String partyrolename) { this.partyrolename = partyrolename; }
    public int getPower() { return power; }
    public void setPower(int power) { this.power = power; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getRoleCTime() { return roleCTime; }
    public void setRoleCTime(String roleCTime) { this.roleCTime = roleCTime; }
    public String getYid() { return yid; }
    public void setYid(String yid) { this.yid = yid; }
    public String getOpsUid() { return opsUid; }
    public void setOpsUid(String opsUid) { this.opsUid = opsUid; }
    public String getOpsToken() { return opsToken; }
    public void setOpsToken(String opsToken) { this.opsToken = opsToken; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    /**
     * The boolean getters keep the get prefix (getIsLogin, getIsNewUser, getTestUser) rather than
     * is.
     */
    public boolean getIsLogin() { return isLogin; }
    public void setIsLogin(boolean isLogin) { this.isLogin = isLogin; }
    public boolean getIsNewUser() { return isNewUser; }
    public void setIsNewUser(boolean isNewUser) { this.isNewUser = isNewUser; }
    public boolean getTestUser() { return testUser; }
    public void setTestUser(boolean testUser) { this.testUser = testUser; }
}
