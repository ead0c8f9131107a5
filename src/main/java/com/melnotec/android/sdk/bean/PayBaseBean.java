/*
 * Serializable holder for the payment parameters a game passes in: amount, product, role, server
 * and extension data, plus an order number. Fields start with placeholder defaults so that unset
 * values are non-null strings. Each has a plain setter and getter, except orderno, which is read
 * and written directly.
 */
package com.melnotec.android.sdk.bean;

import java.io.Serializable;

/**
 * @ClassName PayBaseBean
 * 支付基本的实体类,支付时需要传入的参数
 */
public class PayBaseBean implements Serializable {

    // 支付金额
    public String payMoney = "0.00";

    // 商品名称
    public String productName = "";

    // 用户角色ID
    public String roleID = "xxxx";

    // 用户角色名称
    public String roleName = "xxxx";

    // 服务器ID
    public String serverID = "xxxx";

    // 服务器名称
    public String serverName = "xxxx";

    // 透传信息
    public String extension = "xxx";

    /**
     * The order number has no accessor methods and can only be reached through this public field.
     */
    public String orderno = "";


    public void setPayMoney(String money){
        this.payMoney = money;
    }

    public void setProductName(String productName){
        this.productName = productName;
    }

    public void setRoleID(String roleID){
        this.roleID = roleID;
    }

    public void setRoleName(String roleName){
        this.roleName = roleName;
    }

    public void setServerID(String serverID){
        this.serverID = serverID;
    }

    public void setServerName(String serverName){
        this.serverName = serverName;
    }

    public void setExtension(String extension){
        this.extension = extension;
    }

    public String getPayMoney(){
        return payMoney;
    }

    public String getProductName(){
        return productName;
    }

    public String getRoleID(){
        return roleID;
    }

    public String getRoleName(){
        return roleName;
    }

    public String getServerID(){
        return serverID;
    }

    public String getServerName(){
        return serverName;
    }

    public String getExtension(){
        return extension;
    }
}
