/*
 * Runs every software-log operation by handing a fixed SQL string from SqlUitls to SoftwareLogDao
 * and returning the dao's result, except report, which posts one log entry as JSON over HTTP. The
 * report columns reportflag and reportcode are driven by updateReportState, the two reset methods
 * and the failed-report deletes. Every statement assumes the softwarelog table exists, which
 * creatTableIfNoExists creates when absent.
 */
package com.dortario.logger.service;

import com.alibaba.fastjson.JSONObject;
import com.dortario.logger.common.ResponseVO;
import com.dortario.logger.dao.SoftwareLogDao;
import com.dortario.logger.entity.SoftwareLog;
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

@Component("twloggerSoftwareLogServiceImpl")
public class SoftwareLogServiceImpl implements SoftwareLogService {

    /**
     * Used only by report to send entries to a remote endpoint.
     */
    private final RestTemplate restTemplate;

    private final SoftwareLogDao softwareLogDao;


    @Autowired
    public SoftwareLogServiceImpl(RestTemplate restTemplate, SoftwareLogDao softwareLogDao) {
        this.restTemplate = restTemplate;
        this.softwareLogDao = softwareLogDao;
    }


    @Override
    public int insert(SoftwareLog record) throws Exception {
        // The statement uses named placeholders (:id, :software, …) named like the SoftwareLog
        // columns, not positional ones.
        return softwareLogDao.insert(record, SqlUitls.SOFTWARELOG_INSERT);

    }

    @Override
    public int delete(String id) throws Exception {
        // Here the id comes before the SQL; selectByPrimary takes them the other way round.
        return softwareLogDao.delete(id, SqlUitls.SOFTWARELOG_DELETE_ID);
    }

    @Override
    public int creatTableIfNoExists() throws Exception {
        return softwareLogDao.creatTableIfNoExists(SqlUitls.SOFTWARELOG_CREATTABLE);
    }

    @Override
    public int deleteBatch(String[] ids) throws Exception {
        // One count per id; the answer is their sum, 0 for an empty array.
        int[] num = softwareLogDao.deleteBatch(ids, SqlUitls.SOFTWARELOG_DELETE_ID);
        // Three ids with one not found may give counts {1, 0, 1}, which sum to 2, so the result
        // can be below ids.length.
        return Arrays.stream(num).sum();
    }

    @Override
    public SoftwareLog selectByPrimary(String id) throws Exception {
        return softwareLogDao.selectByPrimary(SqlUitls.SOFTWARELOG_QUERY_ID, id);
    }


    @Override
    public int updateReportState(String reportCode, int reportFalg, String id) throws Exception {
        // The order must match "set (reportcode,reportflag) = (?, ?) where id = ?", so reportCode
        // binds first and id last.
        Object[] objects = new Object[]{reportCode, reportFalg, id};
        return softwareLogDao.update(SqlUitls.SOFTWARELOG_UPDATE_REPORTSTATE, objects);
    }

    @Override
    public int deleteReportFailAll(Date startDate, Date endDate) throws Exception {
        // startDate and endDate fill the two "createlogdate between ? and ?" bounds in that order;
        // SQL BETWEEN includes both ends.
        Object[] objects = new Object[]{startDate, endDate};
        return softwareLogDao.update(SqlUitls.SOFTWARELOG_DELETE_REPORTFAIL_DATE, objects);
    }

    @Override
    public int updateReportInit() throws Exception {
        // Sets reportflag to 0 only where reportcode is null, so rows that already hold a report
        // result keep their flag.
        return softwareLogDao.updateSql(SqlUitls.SOFTWARELOG_UPDATE_REPORTINIT);
    }

    @Override
    public PageResult<SoftwareLog> selectByPage(String sql, List<Object> sqlArgs, int pageNum, int pageSize) throws Exception {
        // The caller supplies the SQL, such as SOFTWARELOG_QUERY_PAGE, or
        // SOFTWARELOG_QUERY_PAGE_REPORT with the wanted reportflag in sqlArgs.
        return softwareLogDao.selectByPage(sql, sqlArgs, pageNum, pageSize);
    }

    @Override
    public int update(String sql, Object[] sqlArgs) throws Exception {
        return softwareLogDao.update(sql, sqlArgs);
    }

    @Override
    public ResponseVO<Boolean> report(String path, SoftwareLog softwareLog) throws Exception {
        String paramMap = "";
        try {
            paramMap = JSONObject.toJSONString(softwareLog);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 请求体为json格式
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        HttpEntity<String> httpEntity = new HttpEntity<String>(paramMap, headers);
        // The response is read as raw text so fastjson can parse it below.
        ResponseEntity<String> responseEntity = restTemplate.postForEntity(path, httpEntity, String.class);
        String body = responseEntity.getBody();
        // Parsed against the raw ResponseVO class, so the Boolean type argument is not checked
        // when parsing.
        return JSONObject.parseObject(body,ResponseVO.class);
    }

    @Override
    public int deleteAll() throws Exception {
        // Removes every row, whatever its report state.
        return softwareLogDao.updateSql(SqlUitls.SOFTWARELOG_DELETE_ALL);
    }

    @Override
    public int deleteReportFail() throws Exception {
        // Removes only rows with reportflag = 1, the value SqlUitls marks as a failed report.
        return softwareLogDao.updateSql(SqlUitls.SOFTWARELOG_DELETE_REPORTFAIL);
    }

    @Override
    public int updateReportInitAll() throws Exception {
        // Sets reportflag to 0 on every row, so all of them count as pending again in
        // selectTotleReport.
        return softwareLogDao.updateSql(SqlUitls.SOFTWARELOG_UPDATE_REPORTFAIL_ALL);
    }

    @Override
    public int selectTotleReport() throws Exception {
        // Counts rows with reportflag = 0; rows still at the default -1 are not counted.
        return softwareLogDao.selectTotleReport(SqlUitls.SOFTWARELOG_QUERY_TOTLE_REPORT);
    }

    @Override
    public int deleteByDate(Date begindate) throws Exception {
        // createdate <= begindate, so rows stamped exactly at begindate are removed too.
        return softwareLogDao.deleteByDate(SqlUitls.SOFTWARELOG_DELETE_DATE, begindate);
    }
}
