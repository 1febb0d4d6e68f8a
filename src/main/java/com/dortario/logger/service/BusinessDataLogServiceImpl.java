/*
 * Implements the business-data-log service by pairing fixed SQL for the businessdatalog table with
 * one call to the generic DAO, passing the DAO's result straight back. Upload state lives in
 * reportflag: new rows start at -1, updateReportInit moves unreported rows to 0, selectTotleReport
 * counts the 0s, and updateReportState records each outcome after report posts a record as JSON.
 * The table must exist first; creatTableIfNoExists creates it.
 */
package com.dortario.logger.service;

import com.alibaba.fastjson.JSONObject;
import com.dortario.logger.common.ResponseVO;
import com.dortario.logger.dao.BusinessDataLogDao;
import com.dortario.logger.entity.BusinessDataLog;
import com.dortario.logger.page.PageResult;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component("twloggerBusinessDataLogServiceImpl")
public class BusinessDataLogServiceImpl implements BusinessDataLogService {

    private final RestTemplate restTemplate;

    private final BusinessDataLogDao businessDataLogDao;

    /**
     * Both collaborators come in through the constructor, so the final fields are set before any
     * method is called.
     */
    @Autowired
    public BusinessDataLogServiceImpl(BusinessDataLogDao businessDataLogDao, RestTemplate restTemplate) {
        this.businessDataLogDao = businessDataLogDao;
        this.restTemplate = restTemplate;
    }

    /**
     * 插入语句
     * @param record
     * @return
     * @throws Exception
     */
    @Override
    public int insert(BusinessDataLog record) throws Exception {
        // reportflag and reportcode are not listed, so a new row takes -1 and NULL for them from
        // the table definition.
        return businessDataLogDao.insert(record,"INSERT INTO businessdatalog (id, software, version, createlogdate, clientip, edittype, tablename, primarykeyvalue, businessdata, seatno, operator, operatorid, operatordeptname, operatordeptcode, createdate) VALUES (:id, :software, :version, :createlogdate, :clientip, :edittype, :tablename, :primarykeyvalue, :businessdata, :seatno, :operator, :operatorid, :operatordeptname, :operatordeptcode, :createdate)");
    }

    /**
     * 删除语句
     * @param id
     * @return
     * @throws Exception
     */
    @Override
    public int delete(String id) throws Exception {
        // Uses a named :id placeholder, like insert and deleteBatch, whereas selectByPrimary and
        // update are given positional ? markers.
        return businessDataLogDao.delete(id,"DELETE from businessdatalog where id=:id");
    }

    /**
     * 创建表
     * @return
     * @throws Exception
     */
    @Override
    public int creatTableIfNoExists() throws Exception {
        // IF NOT EXISTS makes this a no-op on later starts, so editing this column list does not
        // alter a table that already exists.
        return businessDataLogDao.creatTableIfNoExists("CREATE TABLE IF NOT EXISTS businessdatalog (\n" +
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
                "  createdate datetime default  CURRENT_TIMESTAMP\n" +
                " , reportflag int default -1 , reportcode varchar(512) NULL)");
    }

    /**
     * 批量删除
     * @param ids
     * @return
     * @throws Exception
     */
    @Override
    public int deleteBatch(String[] ids) throws Exception {
        // One count per id; the answer is their sum, 0 for an empty array.
        final int[] num = businessDataLogDao.deleteBatch(ids, "DELETE from businessdatalog where id=:id");
        return Arrays.stream(num).sum();
    }

    /**
     * 按主键查询
     * @param id
     * @return
     * @throws Exception
     */
    @Override
    public BusinessDataLog selectByPrimary(String id) throws Exception {
        return businessDataLogDao.selectByPrimary("select * from businessdatalog where id = ?", id);
    }

    /**
     * 修改上报结果
     * @param reportCode
     * @param reportFalg
     * @param id
     * @return
     * @throws Exception
     */
    @Override
    public int updateReportState(String reportCode, int reportFalg, String id) throws Exception {
        // Order must follow the placeholders: reportcode, then reportflag, then the id in the
        // where clause.
        Object[] objects = {reportCode,reportFalg,id};
        return businessDataLogDao.update("update businessdatalog  set (reportcode,reportflag) = (?, ?) where id =?", objects);
    }

    @Override
    public int deleteReportFailAll(Date startDate, Date endDate) throws Exception {
        Object[] objects = {startDate,endDate};
        // BETWEEN includes both ends: rows with flag 1 whose createlogdate equals startDate or
        // endDate are deleted too.
        return businessDataLogDao.update("delete businessdatalog where reportflag = 1 and createlogdate between ? and ? ", objects);

    }

    @Override
    public int updateReportInit() throws Exception {
        // Only rows never given a report code are reset; a fresh row (flag -1, code null) becomes
        // 0, while one that has a code keeps its flag.
        return businessDataLogDao.updateSql("update businessdatalog set reportflag=0 where reportcode is null");
    }

    @Override
    public PageResult<BusinessDataLog> selectByPage(String sql, List<Object> sqlArgs, int pageNum, int pageSize) throws Exception {
        // The caller supplies the whole query and its arguments; nothing is added here.
        return businessDataLogDao.selectByPage(sql,sqlArgs,pageNum,pageSize);
    }

    @Override
    public int update(String sql, Object[] sqlArgs) throws Exception {
        return businessDataLogDao.update(sql,sqlArgs);
    }

    @Override
    public ResponseVO<Boolean> report(String path,BusinessDataLog businessDataLog) throws Exception {
        String paramMap = "";
        try {
            // If serialization throws, the trace is printed and the request still goes out with
            // the initial body.
            paramMap = JSONObject.toJSONString(businessDataLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        HttpEntity<String> httpEntity = new HttpEntity<String>(paramMap,headers);
        // With RestTemplate's default error handler, a 4xx or 5xx reply throws here, so only
        // successful replies reach the parsing below.
        ResponseEntity<String> responseEntity = restTemplate.postForEntity(path, httpEntity, String.class);
        String body = responseEntity.getBody();
        // Parses into the raw ResponseVO class; the Boolean type argument is not checked at
        // runtime.
        return JSONObject.parseObject(body,ResponseVO.class);
    }

    @Override
    public int deleteAll() throws Exception {
        // Removes every row, whatever its upload state.
        return businessDataLogDao.updateSql("delete businessdatalog");
    }

    @Override
    public int deleteReportFail() throws Exception {
        return businessDataLogDao.updateSql("delete businessdatalog where reportflag = 1");
    }

    @Override
    public int updateReportInitAll() throws Exception {
        // Also resets rows already reported successfully, so selectTotleReport counts them again.
        return businessDataLogDao.updateSql("update businessdatalog set reportflag=0 ");
    }

    @Override
    public int selectTotleReport() throws Exception {
        // Counts only flag 0; new rows at -1 are not counted until updateReportInit or
        // updateReportInitAll resets them.
        return businessDataLogDao.selectTotleReport("select count(id) from businessdatalog where reportflag=0");
    }

    @Override
    public int deleteByDate(Date begindate) throws Exception {
        // Inclusive cutoff on createdate; LoggerRunner passes the current time minus seven days.
        return businessDataLogDao.deleteByDate("delete businessdatalog where createdate <=? ",begindate);
    }
}
