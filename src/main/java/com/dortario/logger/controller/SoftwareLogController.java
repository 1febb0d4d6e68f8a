/*
 * Follows the same flow for software log records. An incoming record has a missing software name
 * or version filled in from configuration, is logged, and is passed to the service's report call
 * with a target path. Only when that report fails is the record kept as a local row flagged
 * REPORT_ERROR with a code. Other endpoints page through, read, delete and reset the stored rows,
 * with batch and single deletes bound to HTTP DELETE. Retrying goes through reportAll, which works
 * out how many 1000-row passes to make, and reportByFail, which each time reads the first page of
 * REPORT_FAIL rows, deletes those that report and reflags the rest, so later passes see untried
 * rows.
 */
package com.dortario.logger.controller;

import com.alibaba.fastjson.JSONArray;
import com.dortario.logger.common.ResponseVO;
import com.dortario.logger.common.Utils;
import com.dortario.logger.config.TwloggerServerconfig;
import com.dortario.logger.entity.SoftwareLog;
import com.dortario.logger.page.PageResult;
import com.dortario.logger.service.SoftwareLogService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("twloggerjdbcSoftwareLog")
@RequestMapping("twloggerjdbc/SoftwareLog")
public class SoftwareLogController {
    /**
     * Only rows carrying this flag are read back by the query in reportByFail.
     */
    private static final int REPORT_FAIL = 0;
    //report错误状态1
    private static final int REPORT_ERROR = 1;
    /**
     * Both dependencies are constructor-injected and final, so they are set once and never
     * replaced.
     */
    private final SoftwareLogService softwareLogService;
    private final TwloggerServerconfig twloggerServerconfig;

    @Autowired
    public SoftwareLogController(SoftwareLogService softwareLogService, TwloggerServerconfig twloggerServerconfig) {
        this.softwareLogService = softwareLogService;
        this.twloggerServerconfig = twloggerServerconfig;
    }

    /**
     * Returns one unfiltered page of all stored rows; the total in the PageResult is dropped.
     */
    @RequestMapping(value = "selectByPage/{pageNum}/{pageSize}", method = RequestMethod.GET)
    @ResponseBody
    public List<SoftwareLog> selectByPage(@PathVariable("pageNum") int pageNum,
                                          @PathVariable("pageSize") int pageSize) throws Exception {
        PageResult<SoftwareLog> pageResult =
                softwareLogService.selectByPage("select * from softwarelog",
                        new ArrayList<>(),
                        pageNum,
                        pageSize);
        return pageResult.getRows();
    }

    /**
     * Delegates with a null path, which makes log4j2insert use the configured software log path.
     */
    @RequestMapping(value = "insert", method = RequestMethod.POST)
    @ResponseBody
    public ResponseVO<Boolean> insert(SoftwareLog softwareLog) throws Exception {
        return log4j2insert(softwareLog, null);
    }

    /**
     * Returns the service's report response, or a response with data false when validation rejects
     * the record before any report is made.
     */
    public ResponseVO<Boolean> log4j2insert(SoftwareLog softwareLog, String path) throws Exception {
        String serverPath = path;
        if (path == null) {
            serverPath = twloggerServerconfig.getSoftwarelogPath();
        }
        ResponseVO<Boolean> vo = new ResponseVO<>();
        vo.setData(false);
        // Defaults are filled in before checkNotNull runs, so these two fields are already set
        // when the record is inspected, and the filled values are what gets reported and stored.
        if (softwareLog.getSoftware() == null) {
            softwareLog.setSoftware(twloggerServerconfig.appName);
        }
        if (softwareLog.getVersion() == null) {
            softwareLog.setVersion(twloggerServerconfig.appVersion);
        }
        if (!Utils.checkNotNull(softwareLog)) {
            return vo;
        }
        try {
            // Logged before reporting, so every accepted record is written out whatever the
            // outcome.
            Utils.TWLOGGER_SOFTWARELOG.info("\r\nSoftwareLog对象:" + JSONArray.toJSONString(softwareLog) + "\r\n");
            vo = softwareLogService.report(serverPath, softwareLog);
            // Failed reports are persisted with REPORT_ERROR and the server's code; successful
            // ones are not stored here.
            if (!vo.getData()) {
                softwareLog.setReportflag(REPORT_ERROR);
                softwareLog.setReportcode(vo.getCode());
                softwareLogService.insert(softwareLog);
            }
        } catch (Exception e) {
            softwareLog.setReportflag(REPORT_ERROR);
            softwareLog.setReportcode(e.getMessage());
            softwareLogService.insert(softwareLog);
            Utils.saveLoggerToFileError(e);
        }
        return vo;
    }


    @ResponseBody
    @RequestMapping(value = "/deleteBatch", method = RequestMethod.DELETE)
    public ResponseVO<Integer> deleteBatch(@RequestParam(value = "ids") String ids) throws Exception {
        ResponseVO<Integer> vo = new ResponseVO<>();
        String[] idsArray = ids.split(",");
        int num = softwareLogService.deleteBatch(idsArray);
        vo.setData(num);
        return vo;
    }

    @ResponseBody
    @RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
    public ResponseVO<Boolean> delete(@PathVariable("id") String id) throws Exception {
        ResponseVO<Boolean> vo = new ResponseVO<>();
        int num = softwareLogService.delete(id);
        // Data is true only when the delete affected at least one row; otherwise it stays at the
        // ResponseVO's initial value.
        if (num > 0) {
            vo.setData(true);
        }
        return vo;
    }

    @ResponseBody
    @RequestMapping(value = "select/{id}", method = RequestMethod.GET)
    public ResponseVO<SoftwareLog> selectById(@PathVariable("id") String id) throws Exception {
        ResponseVO<SoftwareLog> vo = new ResponseVO<>();
        // The service result is passed through as data unchecked.
        SoftwareLog softwareLog = softwareLogService.selectByPrimary(id);
        vo.setData(softwareLog);
        return vo;
    }


    @ResponseBody
    @RequestMapping(value = "deleteAll", method = RequestMethod.GET)
    public ResponseVO<Integer> deleteAll() throws Exception {
        ResponseVO<Integer> vo = new ResponseVO<>();
        int num = softwareLogService.deleteAll();
        vo.setData(num);
        return vo;
    }

    @ResponseBody
    @RequestMapping(value = "deleteReportFail", method = RequestMethod.GET)
    public ResponseVO<Integer> deleteReportFail() throws Exception {
        ResponseVO<Integer> vo = new ResponseVO<>();
        int num = softwareLogService.deleteReportFail();
        vo.setData(num);
        return vo;
    }

    /**
     * 把report状态init
     */
    @ResponseBody
    @RequestMapping(value = "initReportFail", method = RequestMethod.GET)
    public ResponseVO<Integer> initReportFail() throws Exception {
        ResponseVO<Integer> vo = new ResponseVO<>();
        int num = softwareLogService.updateReportInit();
        vo.setData(num);
        return vo;
    }

    /**
     * 把report状态init
     */
    @ResponseBody
    @RequestMapping(value = "initReportFailAll", method = RequestMethod.GET)
    public ResponseVO<Integer> initReportFailAll() throws Exception {
        ResponseVO<Integer> vo = new ResponseVO<>();
        int num = softwareLogService.updateReportInitAll();
        vo.setData(num);
        return vo;
    }

    /**
     * 全部重新send,0 成功数 1 失败数
     */
    @ResponseBody
    @RequestMapping(value = "reportFail", method = RequestMethod.GET)
    public ResponseVO<List<Integer>> reportFail() throws Exception {
        // The reset happens before reportAll so that its total and its page queries reflect the
        // reset rows.
        initReportFailAll();
        return reportAll();
    }

    /**
     * 发送之前失败的log，每批1000条
     */
    @ResponseBody
    @RequestMapping(value = "reportAll", method = RequestMethod.GET)
    public ResponseVO<List<Integer>> reportAll() throws Exception {
        int SUCCESS_NUM = 0;
        int FAIL_NUM = 0;
        // The pass count is the row total divided by 1000, rounded up: 1001 rows gives 1 + 1 = 2
        // passes, 1000 rows gives 1, and 0 rows gives none.
        int sum_num = softwareLogService.selectTotleReport();
        int num = 1000;
        int time = 0;
        if ((sum_num % num) != 0) {
            time = (sum_num / num) + 1;
        } else {
            time = (sum_num / num);
        }
        for (int i = 0; i < time; i++) {
            // Totals accumulate per pass from index 0 (successes) and index 1 (failures) of the
            // list reportByFail returns.
            List<Integer> list = reportByFail(num);
            SUCCESS_NUM += list.get(0);
            FAIL_NUM += list.get(1);
        }
        ResponseVO<List<Integer>> responseVO = new ResponseVO<>();
        List<Integer> integerList = new ArrayList<Integer>();
        integerList.add(SUCCESS_NUM);
        integerList.add(FAIL_NUM);
        responseVO.setData(integerList);
        // The message repeats the two totals carried in data.
        responseVO.setMsg("成功:" + SUCCESS_NUM + "。失败:" + FAIL_NUM + "。");
        return responseVO;
    }

    /**
     * 发送一页之前失败的log
     */
    @ResponseBody
    @RequestMapping(value = "reportByFail/{pagesize}", method = RequestMethod.GET)
    public List<Integer> reportByFail(@PathVariable("pagesize") Integer pagesize) throws Exception {
        List<Integer> retList = new ArrayList<>();
        // A zero or negative page size yields an empty list rather than [0, 0].
        if (pagesize <= 0) {
            return retList;
        }
        int SUCCESS_NUM = 0;
        int FAIL_NUM = 0;
        List<Object> lists = new ArrayList<>();
        lists.add(REPORT_FAIL);
        // The query stays on page 1 because every row processed here is deleted or moved to
        // REPORT_ERROR, which leaves untried rows at the front for the next call.
        PageResult<SoftwareLog> results =
                softwareLogService.selectByPage("select * from softwarelog where reportflag = ?",
                        lists,
                        1,
                        pagesize);
        if (null != results && results.getRows().size() > 0) {
            for (SoftwareLog softwareLog : results.getRows()) {
                try {
                    ResponseVO<Boolean> vo = softwareLogService.report(twloggerServerconfig.getSoftwarelogPath(),
                            softwareLog);
                    // Reported rows are deleted. Rejected rows are updated in the database to
                    // REPORT_ERROR with the returned code, which removes them from later passes.
                    if (vo.getData()) {
                        SUCCESS_NUM++;
                        softwareLogService.delete(softwareLog.getId());
                    } else {
                        softwareLog.setReportflag(REPORT_FAIL);
                        softwareLog.setReportcode(vo.getCode());
                        softwareLogService.updateReportState(vo.getCode(), REPORT_ERROR, softwareLog.getId());
                        FAIL_NUM++;
                    }
                } catch (Exception e) {
                    // toString stands in when the message is null, and the code is capped at 100
                    // characters: a 40-character message is kept whole, while a 300-character one
                    // is cut to characters 0 to 99.
                    String message = e.getMessage() == null ? e.toString() : e.getMessage();
                    int length = message.length();
                    if (length > 100) {
                        length = 100;
                    }
                    String code = message.substring(0, length);
                    softwareLogService.updateReportState(code, REPORT_ERROR, softwareLog.getId());
                    FAIL_NUM++;
                    e.printStackTrace();
                }
            }
        }
        // Index 0 holds successes and index 1 holds failures, matching what reportAll reads.
        retList.add(SUCCESS_NUM);
        retList.add(FAIL_NUM);
        return retList;
    }
}
