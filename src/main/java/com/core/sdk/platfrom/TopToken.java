/*
 * Mutable holder for the logged-in user, with every value, flags included, kept as a String. Only
 * openid, token and isauth can be read back here; the other fields are write-only in this class.
 * FragmentIden sets isauth to "1" after a verification succeeds, so later reads see the user as
 * verified.
 */
package com.core.sdk.platfrom;

/** The logged-in user, made by TopManager.setToken from the login answer. */
public class TopToken {
    /**
     * suc has a setter only, so nothing in this class reads it back.
     */
    private boolean suc;
    private String openid;
    private String userid;
    /**
     * Holds the password as given; setPw stores it unchanged.
     */
    private String pw;
    private String token;
    private String sign;
    private String username;
    private String id;
    private String resetflag;
    private String isauth;
    private String phoneType;
    private String phone;
    private String authtype;

    public void setSuc(boolean suc) { this.suc = suc; }

    public String getOpenid() { return openid; }

    public void setOpenid(String openid) { this.openid = openid; }

    public void setUserid(String userid) { this.userid = userid; }

    public void setPw(String pw) { this.pw = pw; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public void setSign(String sign) { this.sign = sign; }

    public void setUsername(String username) { this.username = username; }

    public void setId(String id) { this.id = id; }

    public void setResetflag(String resetflag) { this.resetflag = resetflag; }

    public String getIsauth() { return isauth; }

    public void setIsauth(String isauth) { this.isauth = isauth; }

    public void setPhoneType(String phoneType) { this.phoneType = phoneType; }

    public void setPhone(String phone) { this.phone = phone; }

    public void setAuthtype(String authtype) { this.authtype = authtype; }
}
