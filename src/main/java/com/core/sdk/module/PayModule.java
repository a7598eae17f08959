/*
 * Holds one purchase that the game fills in before calling pay: the item name and count, the
 * price, the game's own order id, the role and server it is for, an extra string, and a timestamp
 * and signature. Every value is a String, so numbers keep whatever text the game set, and nothing
 * here checks or converts them.
 */
package com.core.sdk.module;

/** What a game sells: paybill is the price in hundredths, as a whole number string. */
public class PayModule {
    /**
     * Has only a setter in this class, so it is written here but read only through serialization,
     * such as the JSON passed to the pay screen.
     */
    private String openid;
    /**
     * The game's own id for this purchase, separate from the server's ordernum in PayOrderModule.
     */
    private String orderId;
    private String warename;
    private String count;
    /**
     * A whole number in hundredths, so "600" stands for 6.00 and "1" for 0.01.
     */
    private String paybill;
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String extstr;
    /**
     * The timestamp and signature are plain strings; this class neither computes nor checks them.
     */
    private String timestamp;
    private String signature;

    public void setOpenid(String openid) { this.openid = openid; }

    public String getOrderId() { return orderId; }

    public void setOrderId(String orderId) { this.orderId = orderId; }

    public String getWarename() { return warename; }

    public void setWarename(String warename) { this.warename = warename; }

    public String getCount() { return count; }

    public void setCount(String count) { this.count = count; }

    public String getPaybill() { return paybill; }

    public void setPaybill(String paybill) { this.paybill = paybill; }

    public String getServerid() { return serverid; }

    public void setServerid(String serverid) { this.serverid = serverid; }

    public String getServername() { return servername; }

    public void setServername(String servername) { this.servername = servername; }

    public String getRoleid() { return roleid; }

    public void setRoleid(String roleid) { this.roleid = roleid; }

    public String getRolename() { return rolename; }

    public void setRolename(String rolename) { this.rolename = rolename; }

    public String getRolelevel() { return rolelevel; }

    public void setRolelevel(String rolelevel) { this.rolelevel = rolelevel; }

    public String getExtstr() { return extstr; }

    public void setExtstr(String extstr) { this.extstr = extstr; }

    public String getTimestamp() { return timestamp; }

    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }

    public String getSignature() { return signature; }

    public void setSignature(String signature) { this.signature = signature; }
}
