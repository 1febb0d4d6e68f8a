/*
 * Implements the operation-log service by handing fixed SQL for the operationlog table to the
 * generic DAO and returning its result unchanged. Rows are inserted with reportflag -1 from the
 * column default; updateReportInit sets unreported rows to 0, selectTotleReport counts those, and
 * updateReportState writes each upload result after report posts a record as JSON.
 * creatTableIfNoExists must have run before other methods touch the table.
 */
package com.dortario.logger.service;

import com.alibaba.fastjson.JSONObject;
import com.dortario.logger.common.ResponseVO;
import com.dortario.logger.dao.OperationLogDao;
import com.dortario.logger.entity.OperationLog;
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

@Component("twloggerOperationLogService")
public class OperationLogServiceImpl implements OperationLogService {

    private final RestTemplate restTemplate;

    private final OperationLogDao operationLogDao;

    /**
     * Injected through the constructor so both final fields are set before use.
     */
    @Autowired
    public OperationLogServiceImpl(RestTemplate restTemplate, OperationLogDao operationLogDao) {
        this.restTemplate = restTemplate;
        this.operationLogDao = operationLogDao;
    }

    /**
     * 插入操作
     *
     * @param record
     * @return
     */
    @Override
    public int insert(OperationLog record) throws Exception {
        // reportflag and reportcode are left out, so each new row gets reportflag -1 and a null
        // reportcode from the table defaults.
        return operationLogDao.insert(record,"INSERT INTO operationlog (id, software, version, createlogdate, clientip, operation, model, seatno, operator, operatorid, operatordeptname, operatordeptcode, createdate) VALUES (:id,:software,:version,:createlogdate,:clientip,:operation,:model,:seatno,:operator,:operatorid,:operatordeptname,:operatordeptcode,:createdate)");
    }

    @Override
    public int delete(String id) throws Exception {
        // Named :id placeholder here, while selectByPrimary and update receive positional ?
        // markers.
        return operationLogDao.delete(id,"DELETE from operationlog where id=:id");
    }

    /**
     * 初始化数据库
     */
    @Override
    public int creatTableIfNoExists() throws Exception {
        // CREATE TABLE IF NOT EXISTS does nothing once the table exists, so column changes here
        // never reach an existing table; version allows only 10 characters and model 30.
        return operationLogDao.creatTableIfNoExists("CREATE TABLE IF NOT EXISTS operationlog(\n" +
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
                "operatordeptcode VARCHAR(64),\n" +
                "createdate datetime  default  CURRENT_TIMESTAMP\n" +
                " , reportflag int default -1 , reportcode varchar(512) NULL)");
    }

    @Override
    public int deleteBatch(String[] ids) throws Exception {
        // One count per id; the answer is their sum, 0 for an empty array.
        final int[] num = operationLogDao.deleteBatch(ids, "DELETE from operationlog where id=:id");
        // Summing the per-id counts gives how many rows were actually removed.
        return Arrays.stream(num).sum();
    }

    /**
     * 按主键查询
     * @param id
     * @return
     * @throws Exception
     */
    @Override
    public OperationLog selectByPrimary(String id) throws Exception {
        return operationLogDao.selectByPrimary("select * from operationlog where id = ?", id);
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
        // Array order follows the placeholders: the code and flag for the set clause, then the id.
        Object[] objects = {reportCode,reportFalg,id};
        return operationLogDao.update("update operationlog  set (reportcode,reportflag) = (?, ?) where id =?", objects);
    }


    /**
     * 删除从开始到结束上报失败的数据
     * @param startDate
     * @param endDate
     * @return
     * @throws Exception
     */
    @Override
    public int deleteReportFailAll(Date startDate, Date endDate) throws Exception {
        Object[] objects = {startDate,endDate};
        // Deletes flag-1 rows whose createlogdate lies in the closed range from startDate to
        // endDate, passed in that order.
        return operationLogDao.update("delete operationlog where reportflag = 1 and createlogdate between ? and ? ", objects);

    }

    @Override
    public int updateReportInit() throws Exception {
        // Rows that already have a report code keep their flag; only those with none move to 0,
        // for example a fresh -1 row.
        return operationLogDao.updateSql("update operationlog set reportflag=0 where reportcode  is null ");
    }

    @Override
    public PageResult<OperationLog> selectByPage(String sql, List<Object> sqlArgs, int pageNum, int pageSize) throws Exception {
        // Pass-through: the caller provides the complete query, arguments and paging values.
        return operationLogDao.selectByPage(sql,sqlArgs,pageNum,pageSize);
    }

    @Override
    public int update(String sql, Object[] sqlArgs) throws Exception {
        // Runs any caller-built statement with its positional arguments.
        return operationLogDao.update(sql,sqlArgs);
    }

    @Override
    public ResponseVO<Boolean> report(String path, OperationLog operationLog) throws Exception {
        String paramMap = "";
        try {
            // A serialization failure is only printed; the request is then sent with the initial
            // body.
            paramMap = JSONObject.toJSONString(operationLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        HttpEntity<String> httpEntity = new HttpEntity<String>(paramMap,headers);
        // Under RestTemplate's default error handler, an error status throws here instead of
        // returning a body.
        ResponseEntity<String> responseEntity = restTemplate.postForEntity(path, httpEntity, String.class);
        String body = responseEntity.getBody();
        // Converts the reply into a raw ResponseVO; the declared Boolean type argument is not
        // enforced at runtime.
        return JSONObject.parseObject(body,ResponseVO.class);
    }

    @Override
    public int deleteAll() throws Exception {
        // Deletes all rows regardless of upload state.
        return operationLogDao.updateSql("delete operationlog");
    }

    @Override
    public int deleteReportFail() throws Exception {
        return operationLogDao.updateSql("delete operationlog where reportflag = 1");
    }

    @Override
    public int updateReportInitAll() throws Exception {
        // Resets every row, successful uploads included, so all are counted as unreported again.
        return operationLogDao.updateSql("update operationlog set reportflag=0 ");
    }

    @Override
    public int selectTotleReport() throws Exception {
        // Only flag 0 is counted; rows still at the default -1 are excluded.
        return operationLogDao.selectTotleReport("select count(id) from operationlog where reportflag=0");
    }

    @Override
    public int deleteByDate(Date begindate) throws Exception {
        // Rows whose createdate is at or before the cutoff are deleted; the daily cleanup passes
        // now minus seven days.
        return operationLogDao.deleteByDate("delete operationlog where createdate <= ? ",begindate);
    }
}
