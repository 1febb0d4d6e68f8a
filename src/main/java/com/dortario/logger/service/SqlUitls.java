/*
 * Holds the SQL text for three log tables: businessdatalog, operationlog and softwarelog. Each
 * table gets a similar set of statements: create, insert, delete and select by id, a pending
 * count, page queries, report-state updates and several deletes. All three create statements
 * append the shared report columns from REPORT_FEILED. Insert and delete-by-id use named :name
 * placeholders and the other statements use positional ?, so each must be bound in its own style.
 * The report states in use are -1 (column default), 0 (pending, counted and reset to) and 1
 * (failed, deleted).
 */
package com.dortario.logger.service;

/**
 * REPORT_FEILED starts with " , " because each create statement ends its last regular column line
 * without a comma and then concatenates this text before the closing parenthesis. That gives every
 * table reportflag (default -1) and reportcode. No insert statement lists these two columns, so a
 * new row starts with reportflag -1 and a null reportcode. The three *_QUERY_TOTLE_REPORT counts
 * only see reportflag = 0, so such rows are counted only after an *_UPDATE_REPORTINIT or
 * *_UPDATE_REPORTFAIL_ALL statement sets their flag to 0.
 */
public class SqlUitls {

    /**
     * 上报相关字段
     */
    public static final String REPORT_FEILED = " , reportflag int default -1 , reportcode varchar(512) NULL";

    /**
     * 上报相关字段更新
     */
    public static final String REPORT_FEILED_UPDATE = " set (reportcode,reportflag) = (?, ?) where id =?";

    /**
     * BUSINESSDATALOG_INSERT
     */
    public static final String BUSINESSDATALOG_INSERT = "INSERT INTO businessdatalog (id, software, version, createlogdate, clientip, edittype, tablename, primarykeyvalue, businessdata, seatno, operator, operatorid, operatordeptname, operatordeptcode, createdate) VALUES (:id, :software, :version, :createlogdate, :clientip, :edittype, :tablename, :primarykeyvalue, :businessdata, :seatno, :operator, :operatorid, :operatordeptname, :operatordeptcode, :createdate)";
    /**
     * DELETE_ID
     */
    public static final String BUSINESSDATALOG_DELETE_ID = "DELETE from businessdatalog where id=:id";
    /**
     * BUSINESSDATALOG_QUERY_ID
     */
    public static final String BUSINESSDATALOG_QUERY_ID = "select * from businessdatalog where id = ?";

    /**
     * 查询待上报数量
     */
    public static final String BUSINESSDATALOG_QUERY_TOTLE_REPORT = "select count(id) from businessdatalog where reportflag=0";
    /**
     * 分页查询
     */
    public static final String BUSINESSDATALOG_QUERY_PAGE = "select * from businessdatalog";

    /**
     *根据上报状态查询
     */
    public static final String BUSINESSDATALOG_QUERY_PAGE_REPORT ="select * from businessdatalog where reportflag = ?";

    /**
     * 更新上报状态
     */
    public static final String BUSINESSDATALOG_UPDATE_REPORTSTATE = "update businessdatalog  set (reportcode,reportflag) = (?, ?) where id =?";
    /**
     * 删除上报失败记录
     */
    public static final String BUSINESSDATALOG_DELETE_REPORTFAIL ="delete businessdatalog where reportflag = 1";

    /**
     * 删除数据
     */
    public static final String BUSINESSDATALOG_DELETE_ALL = "delete businessdatalog";

    /**
     * 根据日期删除数据
     */
    public static final String BUSINESSDATALOG_DELETE_DATE ="delete businessdatalog where createdate <=? ";


    /**
     * 全部赋值为没有上报状态
     */
    public static final String BUSINESSDATALOG_UPDATE_REPORTFAIL_ALL = "update businessdatalog set reportflag=0 ";

    /**
     * 没有上报结果的记录赋值为没有上报状态
     */
    public static final String BUSINESSDATALOG_UPDATE_REPORTINIT = "update businessdatalog set reportflag=0 where reportcode is null";

    /**
     * 根据日期删除上报失败数据
     */
    public static final String BUSINESSDATALOG_DELETE_REPORTFAIL_DATE ="delete businessdatalog where reportflag = 1 and createlogdate between ? and ? ";

    /**
     * CREATTABLE
     */
    public static final String BUSINESSDATALOG_CREATTABLE = "CREATE TABLE IF NOT EXISTS businessdatalog (\n" +
            "  id varchar(32) PRIMARY KEY NOT NULL ,\n" +
            "  software varchar(150)  NOT NULL ,\n" +
            "  version varchar(15)  NOT NULL ,\n" +
            "  createlogdate datetime NOT NULL ,\n" +
            "  clientip varchar(15)  NOT NULL ,\n" +
            "  edittype int NOT NULL ,\n" +
            "  tablename varchar(150)   NULL ,\n" +
            "  primarykeyvalue varchar(64)   NULL ,\n" +
            "  businessdata text  NOT NULL ,\n" +
            "  seatno varchar(32)   NULL ,\n" +
            "  operator varchar(30)   NULL ,\n" +
            "  operatorid varchar(64)   NULL ,\n" +
            "  operatordeptname varchar(150)   NULL ,\n" +
            "  operatordeptcode varchar(64)   NULL ,\n" +
            "  createdate datetime default  CURRENT_TIMESTAMP\n"+ REPORT_FEILED+")";
    /**
     * OPERATIONLOG_INSERT
     */
    public static final String OPERATIONLOG_INSERT = "INSERT INTO operationlog (id, software, version, createlogdate, clientip, operation, model, seatno," +
            " operator, operatorid, operatordeptname, operatordeptcode, createdate) VALUES (:id,:software,:version,:createlogdate,:clientip,:operation,:model," +
            ":seatno,:operator,:operatorid,:operatordeptname,:operatordeptcode,:createdate)" ;
    /**
     * DELETE_ID
     */
    public static final String OPERATIONLOG_DELETE_ID = "DELETE from operationlog where id=:id";
    /**
     * OPERATIONLOG_QUERY_ID
     */
    public static final String OPERATIONLOG_QUERY_ID = "select * from operationlog where id = ?";

    /**
     * 查询待上报数量
     */
    public static final String OPERATIONLOG_QUERY_TOTLE_REPORT = "select count(id) from operationlog where reportflag=0";
    /**
     * 分页查询
     */
    public static final String OPERATIONLOG_QUERY_PAGE = "select * from operationlog";

    /**
     * 更新上报状态
     */
    public static final String OPERATIONLOG_UPDATE_REPORTSTATE = "update operationlog  set (reportcode,reportflag) = (?, ?) where id =?";

    /**
     * 删除上报失败
     */
    public static final String OPERATIONLOG_DELETE_REPORTFAIL="delete operationlog where reportflag = 1";


    /**
     * 根据上报状态查询
     */
    public static final String OPERATIONLOG_QUERY_PAGE_REPORT ="select * from operationlog where reportflag = ?";

    /**
     * 删除所有
     */
    public static final String OPERATIONLOG_DELETE_ALL = "delete operationlog";


    /**
     * 根据日期删除数据
     */
    public static final String OPERATIONLOG_DELETE_DATE ="delete operationlog where createdate <= ? ";


    /**
     * 没有上报结果的记录赋值为没有上报状态
     */
    public static final String OPERATIONLOG_UPDATE_REPORTINIT = "update operationlog set reportflag=0 where reportcode  is null ";

    /**
     * 全部赋值为没有上报状态
     */
    public static final String OPERATIONLOG_UPDATE_REPORTFAIL_ALL="update operationlog set reportflag=0 ";
    /**
     * 根据日期删除上报失败数据
     */
    public static final String OPERATIONLOG_DELETE_REPORTFAIL_DATE ="delete operationlog where reportflag = 1 and createlogdate between ? and ? ";
    /**
     * CREATTABLE
     */
    public static final String OPERATIONLOG_CREATTABLE = "CREATE TABLE IF NOT EXISTS operationlog(\n" +
            "ID VARCHAR(32) PRIMARY KEY NOT NULL,\n" +
            "software VARCHAR(150) NOT NULL ,\n" +
            "version VARCHAR(10) NOT NULL ,\n" +
            "createlogdate datetime NOT NULL ,\n" +
            "clientip VARCHAR(15) NOT NULL  ,\n" +
            "operation INTEGER NOT NULL  ,\n" +
            "model VARCHAR(30) NOT NULL  ,\n" +
            "seatno VARCHAR(32)   ,\n" +
            "operator VARCHAR(30)   ,\n" +
            "operatorid VARCHAR(64)   ,\n" +
            "operatordeptname VARCHAR(150),\n" +
            "operatordeptcode VARCHAR(64),\n"+
            "createdate datetime  default  CURRENT_TIMESTAMP\n"+ SqlUitls.REPORT_FEILED + ")";
    /**
     * SOFTWARELOG_INSERT
     */
    public static final String SOFTWARELOG_INSERT = "INSERT INTO softwarelog (id, software, version, createlogdate, clientip, source, " +
            "logmsg, loggerleve, stacktrace, createdate) VALUES (:id, :software, :version, :createlogdate, :clientip, :source, " +
            ":logmsg, :loggerleve, :stacktrace, :createdate)";
    /**
     * DELETE_ID
     */
    public static final String SOFTWARELOG_DELETE_ID = "DELETE from softwarelog where id=:id";
    /**
     * SOFTWARELOG_QUERY_ID
     */
    public static final String SOFTWARELOG_QUERY_ID = "select * from softwarelog where id = ?";


    /**
     * 查询待上报数量
     */
    public static final String SOFTWARELOG_QUERY_TOTLE_REPORT = "select count(id) from softwarelog where reportflag=0";

    /**
     * 分页查询
     */
    public static final String SOFTWARELOG_QUERY_PAGE = "select * from softwarelog";

    /**
     * 根据上报状态查询
     */
    public static final String SOFTWARELOG_QUERY_PAGE_REPORT ="select * from softwarelog where reportflag = ?";


    /**
     * 更新上报状态
     */
    public static final String SOFTWARELOG_UPDATE_REPORTSTATE = "update softwarelog  set (reportcode,reportflag) = (?, ?) where id =?";

    /**
     * 删除上报失败记录
     */
    public static final String SOFTWARELOG_DELETE_REPORTFAIL = "delete softwarelog where reportflag = 1";

    /**
     * 删除所有数据
     */
    public static final String SOFTWARELOG_DELETE_ALL = "delete softwarelog";

    /**
     * 根据日期删除数据
     */
    public static final String SOFTWARELOG_DELETE_DATE = "delete softwarelog where createdate <= ? ";


    /**
     * 没有上报结果的记录赋值为没有上报状态
     */
    public static final String SOFTWARELOG_UPDATE_REPORTINIT ="update softwarelog set reportflag=0 where reportcode is null ";
    /**
     * 全部标记为没有上报状态，后续重新上报
     */
    public static final String SOFTWARELOG_UPDATE_REPORTFAIL_ALL="update softwarelog set reportflag=0 ";

    /**
     * 根据日期删除上报失败数据
     */
    public static final String SOFTWARELOG_DELETE_REPORTFAIL_DATE ="delete softwarelog where reportflag = 1 and createlogdate between ? and ? ";


    /**
     * The createdate line ends without a comma, so REPORT_FEILED supplies the separator and adds
     * reportflag and reportcode as the last two columns. SOFTWARELOG_INSERT lists every column
     * here except those two, so each inserted row gets reportflag -1 and a null reportcode.
     * SOFTWARELOG_UPDATE_REPORTINIT then moves such rows to 0, because their reportcode is still
     * null. stacktrace is the only nullable non-report column besides createdate, so a log entry
     * without a stack trace can still be stored. IF NOT EXISTS lets creatTableIfNoExists run again
     * on an existing table without error.
     */
    public static final String SOFTWARELOG_CREATTABLE = "CREATE TABLE IF NOT EXISTS softwarelog (\n" +
            "  id varchar(32) PRIMARY KEY  NOT NULL ,\n" +
            "  software varchar(150)   NOT NULL, \n" +
            "  version varchar(15)   NOT NULL ,\n" +
            "  createlogdate datetime NOT NULL, \n" +
            "  clientip varchar(15)   NOT NULL ,\n" +
            "  source varchar(150)   NOT NULL, \n" +
            "  logmsg text   NOT NULL,\n" +
            "  loggerleve int NOT NULL,\n" +
            "  stacktrace text,   \n"+
            "  createdate datetime  default  CURRENT_TIMESTAMP \n" + REPORT_FEILED+") ";

}
