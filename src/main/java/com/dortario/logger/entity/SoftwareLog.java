/*
 * Records one application event, such as an uncaught exception or an error-level logging call,
 * with its message, source, level and optional stack trace. Fields marked allowNull=false are
 * required, so a log without logmsg is neither forwarded nor stored. When forwarding fails, the
 * same object is kept in the local table.
 */
package com.dortario.logger.entity;

import com.dortario.logger.aop.TwLoggerField;

import java.io.Serializable;
import java.util.Date;

/**
 * 软件日志实体类
 */
public class SoftwareLog implements Serializable {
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
     * 源
     */
    @TwLoggerField(allowNull=false)
    private String source;
    /**
     * 触发信息
     */
    @TwLoggerField(allowNull=false)
    private String logmsg;
    /**
     * 日志级别
     */
    @TwLoggerField(allowNull=false)
    private int loggerleve;
    /**
     * 异常调用栈
     */
    private String stacktrace;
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

    /**
     * When software and version are null, the template fills them from the running program before
     * sending.
     */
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
     * For an exception from a handler this is the class name plus the method, e.g.
     * ExampleController's name plus .fail; for an appender event it is the logger's name.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Required; for an exception it is the exception's message.
     */
    public String getLogmsg() {
        return logmsg;
    }

    public void setLogmsg(String logmsg) {
        this.logmsg = logmsg;
    }

    /**
     * An error-level event arrives as 3 in the example test.
     */
    public int getLoggerleve() {
        return loggerleve;
    }

    public void setLoggerleve(int loggerleve) {
        this.loggerleve = loggerleve;
    }

    /**
     * For an exception it contains the exception class and message, e.g. IllegalStateException:
     * example failure.
     */
    public String getStacktrace() {
        return stacktrace;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    /**
     * Optional, so a log with createdate null is still accepted and forwarded.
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
