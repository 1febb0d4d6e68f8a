/*
 * Parsed from the operator-info header, which holds URL-encoded JSON: loginName becomes the log's
 * operator, id becomes operatorid, organName becomes operatordeptname and seatNo becomes seatno. A
 * header that fails to parse leaves the operator fields out of the log.
 */
package com.dortario.logger.entity;

/**
 * 操作人信息，来自请求头operator-info
 */
public class OperatorInfo {
    /**
     * 操作人id
     */
    private String id;
    /**
     * 操作人登录名
     */
    private String loginName;
    /**
     * 部门编码
     */
    private String organId;
    /**
     * 部门名称
     */
    private String organName;
    /**
     * 坐席号
     */
    private String seatNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * The tests send organId but check only the department name.
     */
    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }
}
