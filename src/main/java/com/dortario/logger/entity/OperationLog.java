/*
 * Holds one operation-log record as a serializable bean whose property names match the columns of
 * the operationlog table and the named parameters in the service's insert statement. The seven
 * fields marked allowNull=false are exactly the table's NOT NULL columns; the others may be left
 * unset. reportflag and reportcode carry the upload state that the service changes after a record
 * is reported.
 */
package com.dortario.logger.entity;

import com.dortario.logger.aop.TwLoggerField;

import java.io.Serializable;
import java.util.Date;

/**
 * 操作日志实体类
 */
public class OperationLog implements Serializable {
    /**
     * Set explicitly so the serialized form does not depend on a computed version that shifts
     * whenever members change.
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
    private int operation;
    /**
     * 操作模块
     */
    @TwLoggerField(allowNull=false)
    private String model;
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
    /**
     * id maps to the primary key ID VARCHAR(32); the insert binds it and the column has no
     * default, so it must be set before inserting, and a duplicate is rejected by the key.
     */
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
     * createlogdate is the time the log was made; deleteReportFailAll filters on it, while the
     * daily cleanup filters on createdate instead.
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
     * operation is a primitive int, so it is never null and an unset value is 0.
     */
    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    /**
     * The model column is VARCHAR(30), so module names must fit in 30 characters.
     */
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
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
     * createdate is the column deleteByDate compares with createdate <= cutoff; the table gives it
     * CURRENT_TIMESTAMP when no value is stored.
     */
    public Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }

    /**
     * Upload state: 0 not reported, 1 failed, 2 succeeded. The insert omits this column, so a new
     * row gets -1 from the table default, whatever this field holds.
     */
    public int getReportflag() {
        return reportflag;
    }

    public void setReportflag(int reportflag) {
        this.reportflag = reportflag;
    }

    /**
     * Feedback from the upload, up to 512 characters; updateReportInit resets the flag only on
     * rows where this is still null.
     */
    public String getReportcode() {
        return reportcode;
    }

    public void setReportcode(String reportcode) {
        this.reportcode = reportcode;
    }
}
