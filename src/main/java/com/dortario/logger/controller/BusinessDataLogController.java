/*
 * Serves the business-data log endpoints under twloggerjdbc/BusinessDataLog; insert is also called
 * directly through TwloggerTemplate. insert validates an entity, logs it as JSON and sends it to
 * the configured remote path. Only when sending returns false or throws is the entity stored
 * locally, with reportflag 1 and a failure code. The other endpoints page, read, delete and reset
 * stored rows. reportAll and reportFail resend stored rows whose reportflag is 0, in batches of
 * 1000, deleting each row that is sent and marking each failure 1.
 */
package com.dortario.logger.controller;

import com.alibaba.fastjson.JSONArray;
import com.dortario.logger.common.ResponseVO;
import com.dortario.logger.common.Utils;
import com.dortario.logger.config.TwloggerServerconfig;
import com.dortario.logger.entity.BusinessDataLog;
import com.dortario.logger.page.PageResult;
import com.dortario.logger.service.BusinessDataLogService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("twloggerBusinessDataLog")
@RequestMapping("twloggerjdbc/BusinessDataLog")
public class BusinessDataLogController {

        /**
         * Flag 0 marks a stored row as pending: reportByFail selects only rows with this flag.
         */
        private static final int REPORT_FAIL = 0;

        /**
         * Flag 1 marks a row whose last send failed; reportByFail does not pick these rows up.
         */
        private static final int REPORT_ERROR = 1;

        private final BusinessDataLogService businessDataLogService;

        private final TwloggerServerconfig twloggerServerconfig;

        @Autowired
        public BusinessDataLogController(BusinessDataLogService businessDataLogService, TwloggerServerconfig twloggerServerconfig) {
                this.businessDataLogService = businessDataLogService;
                this.twloggerServerconfig = twloggerServerconfig;
        }


        @RequestMapping(value = "selectByPage/{pageNum}/{pageSize}",method = RequestMethod.GET)
        @ResponseBody
        public List<BusinessDataLog> selectByPage(
            @PathVariable("pageNum")int pageNum,
            @PathVariable("pageSize")int pageSize
        )throws Exception{
                // The page numbers are passed through unchanged, and only the rows are returned,
                // without a total.
                PageResult<BusinessDataLog> pageResult =businessDataLogService.selectByPage("select * from businessdatalog",new ArrayList<>(),pageNum,pageSize);
                return pageResult.getRows();
        }
        @RequestMapping(value = "insert", method = RequestMethod.POST)
        @ResponseBody
        public ResponseVO<Boolean> insert(BusinessDataLog businessDataLog) throws Exception {
                ResponseVO<Boolean> vo = new ResponseVO<>();
                // Starting at false means an invalid entity returns false and is neither sent nor
                // stored.
                vo.setData(false);
                if (!Utils.checkNotNull(businessDataLog)) {
                        // A failed required-field check is only logged, not saved locally.
                        Utils.TWLOGGER_BUSINESSDATALOG.info("BusinessDataLog对象不合法");
                }else{
                        try {
                                Utils.TWLOGGER_BUSINESSDATALOG.info("\r\nBusinessDataLog对象:"+JSONArray.toJSONString(businessDataLog)+"\r\n");
                                vo = businessDataLogService.report(twloggerServerconfig.getBusinessdatalogPath(), businessDataLog);
                                // The Boolean is unboxed here, so a null data value throws and
                                // takes the catch path, which stores the row.
                                if (!vo.getData()){
                                        businessDataLog.setReportflag(REPORT_ERROR);
                                        businessDataLog.setReportcode(vo.getCode());
                                        businessDataLogService.insert(businessDataLog);
                                }
                        }catch (Exception e){
                                businessDataLog.setReportflag(REPORT_ERROR);
                                // Unlike reportByFail, this stores the message untruncated, and it
                                // may be null; the returned vo is still the initial false one.
                                businessDataLog.setReportcode(e.getMessage());
                                businessDataLogService.insert(businessDataLog);
                                Utils.saveLoggerToFileError(e);
                        }
                }

                return vo;
        }

        @ResponseBody
        @RequestMapping(value = "/deleteBatch", method = RequestMethod.DELETE)
        public ResponseVO<Integer> deleteBatch(@RequestParam("ids") String ids) throws Exception {
                ResponseVO<Integer> vo = new ResponseVO<>();
                // For example "a,b" yields two ids; trailing empty pieces are dropped, but an
                // empty string still yields one empty id.
                String[] idsArray = ids.split(",");
                int num = businessDataLogService.deleteBatch(idsArray);
                vo.setData(num);
                return vo;
        }

        @ResponseBody
        @RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
        public ResponseVO<Boolean> delete(@PathVariable("id") String id) throws Exception {
                ResponseVO<Boolean> vo = new ResponseVO<>();
                int num = businessDataLogService.delete(id);
                // When nothing is deleted the data keeps ResponseVO's default instead of false.
                if (num > 0) {
                        vo.setData(true);
                }
                return vo;
        }

        @ResponseBody
        @RequestMapping(value = "select/{id}", method = RequestMethod.GET)
        public ResponseVO<BusinessDataLog> selectById(@PathVariable("id") String id) throws Exception {
                ResponseVO<BusinessDataLog> vo = new ResponseVO<>();
                BusinessDataLog businessDataLog = businessDataLogService.selectByPrimary(id);
                vo.setData(businessDataLog);
                return vo;
        }

        @ResponseBody
        @RequestMapping(value = "deleteAll", method = RequestMethod.GET)
        public ResponseVO<Integer> deleteAll() throws Exception {
                ResponseVO<Integer> vo = new ResponseVO<>();
                int num = businessDataLogService.deleteAll();
                vo.setData(num);
                return vo;
        }

        @ResponseBody
        @RequestMapping(value = "deleteReportFail", method = RequestMethod.GET)
        public ResponseVO<Integer> deleteReportFail() throws Exception {
                ResponseVO<Integer> vo = new ResponseVO<>();
                int num = businessDataLogService.deleteReportFail();
                vo.setData(num);
                return vo;
        }


        @ResponseBody
        @RequestMapping(value = "initReportFail", method = RequestMethod.GET)
        public ResponseVO<Integer> initReportFail() throws Exception {
                ResponseVO<Integer> vo = new ResponseVO<>();
                int num = businessDataLogService.updateReportInit();
                vo.setData(num);
                return vo;
        }

        @ResponseBody
        @RequestMapping(value = "initReportFailAll", method = RequestMethod.GET)
        public ResponseVO<Integer> initReportFailAll() throws Exception {
                ResponseVO<Integer> vo = new ResponseVO<>();
                int num = businessDataLogService.updateReportInitAll();
                vo.setData(num);
                return vo;
        }

        @ResponseBody
        @RequestMapping(value = "reportFail", method = RequestMethod.GET)
        public ResponseVO<List<Integer>> reportFail() throws Exception {
                // Resetting first lets the following resend see the rows that were flagged as
                // failed.
                initReportFailAll();
                return reportAll();
        }

        @ResponseBody
        @RequestMapping(value = "reportAll", method = RequestMethod.GET)
        public ResponseVO<List<Integer>> reportAll() throws Exception {
                // The number of batches is rounded up: 2500 rows give 3 batches, 2000 give 2, and
                // 0 gives none, so the result is [0, 0].
                int SUCCESS_NUM = 0;
                int FAIL_NUM = 0;
                int sum_num = businessDataLogService.selectTotleReport();
                int num = 1000;
                int time = 0;
                if (sum_num % num != 0) {
                        time = sum_num / num + 1;
                } else {
                        time = sum_num / num;
                }
                for (int i = 0; i < time; i++) {
                        // Every batch reads page 1: sent rows are deleted and failed rows get flag
                        // 1, so both leave the flag-0 set and the next page 1 holds fresh rows.
                        List<Integer> list = reportByFail(num);
                        // The list holds successes at index 0 and failures at index 1; with a page
                        // size of 1000 it is never empty.
                        SUCCESS_NUM += list.get(0);
                        FAIL_NUM += list.get(1);
                }
                ResponseVO<List<Integer>> responseVO = new ResponseVO<>();
                List<Integer> integerList = new ArrayList<>();
                integerList.add(SUCCESS_NUM);
                integerList.add(FAIL_NUM);
                responseVO.setData(integerList);
                responseVO.setMsg("成功:" + SUCCESS_NUM + "。失败:" + FAIL_NUM + "。");
                return responseVO;
        }

        @ResponseBody
        @RequestMapping(value = "reportByFail/{pagesize}", method = RequestMethod.GET)
        public List<Integer> reportByFail(@PathVariable("pagesize") Integer pagesize) throws Exception {
                List<Integer> retList = new ArrayList<>();
                if (pagesize <= 0) {
                        // A direct call with a page size of 0 or less gets an empty list, not [0,
                        // 0].
                        return retList;
                }
                int SUCCESS_NUM = 0;
                int FAIL_NUM = 0;
                List<Object> lists = new ArrayList<>();
                lists.add(REPORT_FAIL);
                PageResult<BusinessDataLog> results = businessDataLogService.selectByPage("select * from businessdatalog where reportflag = ?",lists,1,pagesize);
                if (results != null && results.getRows().size() > 0) {
                        for (BusinessDataLog businessDataLog : results.getRows()) {
                                try {
                                        ResponseVO<Boolean> vo = businessDataLogService.report(twloggerServerconfig.getBusinessdatalogPath(), businessDataLog);
                                        if (!vo.getData()) {
                                                businessDataLog.setReportflag(REPORT_FAIL);
                                                businessDataLog.setReportcode(vo.getCode());
                                                // The stored flag becomes 1, so this row is not
                                                // selected again until it is reset.
                                                businessDataLogService.updateReportState(vo.getCode(), REPORT_ERROR, businessDataLog.getId());
                                                FAIL_NUM += 1;
                                        } else {
                                                SUCCESS_NUM += 1;
                                                // A row that is sent is removed from the local
                                                // store.
                                                businessDataLogService.delete(businessDataLog.getId());
                                        }
                                } catch (Exception e) {
                                        // Falls back to toString when the message is null, then
                                        // keeps at most 100 characters; a 250-character message is
                                        // stored as its first 100.
                                        String message = e.getMessage() == null ? e.toString() : e.getMessage();
                                        int length = message.length();
                                        if (length > 100) {
                                                length = 100;
                                        }
                                        String code = message.substring(0, length);
                                        businessDataLogService.updateReportState(code, REPORT_ERROR, businessDataLog.getId());
                                        FAIL_NUM += 1;
                                        e.printStackTrace();
                                }
                        }
                }
                // The order matters to reportAll: successes first, then failures.
                retList.add(SUCCESS_NUM);
                retList.add(FAIL_NUM);
                return retList;
        }


}
