/*
 * Carries one business data change: the table and key it touched, the kind of edit, the entity as
 * text and who made it, along with software, version, time and client address. The aspect fills it
 * and the template posts it as JSON. Fields marked allowNull=false must be set, since the report
 * tests show that a log missing one is neither sent nor stored. If the log server refuses the log
 * or cannot be reached, the same object is kept in the local table.
 */
package com.dortario.logger.entity;

import com.dortario.logger.aop.TwLoggerField;

import java.io.Serializable;
import java.util.Date;

/**
 * 业务数据日志实体类
 */
public class BusinessDataLog implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    @TwLoggerField(allowNull=false)
    private String id;
    /**
     * 软件名称
     */
    @TwLoggerField(allowNull=false)
    private String software;
    /**
     * 软件版本
     */
    @TwLoggerField(allowNull=false)
    private String version;
    /**
     * 创建日志时间
     */
    @TwLoggerField(allowNull=false)
    private Date createlogdate;
    /**
     * 客户端IP
     */
    @TwLoggerField(allowNull=false)
    private String clientip;
    /**
     * 操作类型
     */
    @TwLoggerField(allowNull=false)
    private int edittype;
    /**
     * 表名称
     */
    private String tablename;
    /**
     * 主键值
     */
    private String primarykeyvalue;
    /**
     * 业务实体信息
     */
    @TwLoggerField(allowNull=false)
    private String businessdata;
    /**
     * 坐席号
     */
    private String seatno;
    /**
     * 操作人
     */
    private String operator;
    /**
     * 操作人id
     */
    private String operatorid;
    /**
     * 操作人部门名称
     */
    private String operatordeptname;
    /**
     * 操作人部门code
     */
    private String operatordeptcode;
    /**
     * 创建日期
     */
    private Date createdate;
    /**
     * 上报状态
     */
    private int reportflag;
    /**
     * 上报信息反馈
     */
    private String reportcode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSoftware() {
        return software;
    }

    public void setSoftware(String software) {
        this.software = software;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Required time of the event, sent in JSON as epoch milliseconds.
     */
    public Date getCreatelogdate() {
        return createlogdate;
    }

    public void setCreatelogdate(Date createlogdate) {
        this.createlogdate = createlogdate;
    }

    public String getClientip() {
        return clientip;
    }

    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    /**
     * Holds an EditType index, e.g. ADD gives 1 and DELETE gives 3 in the example tests; it stays
     * 0 if never set, since an int cannot be null.
     */
    public int getEdittype() {
        return edittype;
    }

    public void setEdittype(int edittype) {
        this.edittype = edittype;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    /**
     * Comes from the entity's id for ADD and UPDATE and from the method argument for DELETE, e.g.
     * u1 for a posted user and u9 for DELETE /example/user/u9.
     */
    public String getPrimarykeyvalue() {
        return primarykeyvalue;
    }

    public void setPrimarykeyvalue(String primarykeyvalue) {
        this.primarykeyvalue = primarykeyvalue;
    }

    /**
     * The entity as JSON text; a list argument yields one log per element, and each log carries
     * its own element's data.
     */
    public String getBusinessdata() {
        return businessdata;
    }

    public void setBusinessdata(String businessdata) {
        this.businessdata = businessdata;
    }

    public String getSeatno() {
        return seatno;
    }

    public void setSeatno(String seatno) {
        this.seatno = seatno;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getOperatordeptname() {
        return operatordeptname;
    }

    public void setOperatordeptname(String operatordeptname) {
        this.operatordeptname = operatordeptname;
    }

    public String getOperatordeptcode() {
        return operatordeptcode;
    }

    public void setOperatordeptcode(String operatordeptcode) {
        this.operatordeptcode = operatordeptcode;
    }

    /**
     * Not marked as required, unlike createlogdate, so it may stay null.
     */
    public Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }

    public int getReportflag() {
        return reportflag;
    }

    public void setReportflag(int reportflag) {
        this.reportflag = reportflag;
    }

    public String getReportcode() {
        return reportcode;
    }

    public void setReportcode(String reportcode) {
        this.reportcode = reportcode;
    }
}
