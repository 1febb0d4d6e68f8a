/*
 * Each test drives the insert endpoints the way a remote client would, then checks both what
 * reached the mocked log server and what landed in the local tables. An accepted log is forwarded
 * and not kept, while a refusal or a connection failure returns false and keeps the log. A log
 * missing a required field is dropped outright. The base class empties all three tables before
 * each test, so lookups see only this test's rows.
 */
package com.dortario.logger.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.jsonPath;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import com.dortario.logger.client.TwloggerTemplate;
import com.dortario.logger.common.ResponseVO;
import com.dortario.logger.common.Utils;
import com.dortario.logger.entity.SoftwareLog;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * POST .../insert with a log as form fields, as Utils.getObject2MultiMap writes them.
 */
class LogReportTests extends LogTestSupport {

    @Autowired
    TestRestTemplate http;
    @Autowired
    TwloggerTemplate twloggerTemplate;

    /**
     * Posts form-encoded fields, so the endpoint must rebuild the entity from text values; the
     * reply is read as a raw ResponseVO whose data is a Boolean.
     */
    ResponseVO<?> post(String type, Object log) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return http.postForObject("/twloggerjdbc/" + type + "/insert",
                new HttpEntity<>(Utils.getObject2MultiMap(log), headers), ResponseVO.class);
    }

    @Test
    void validLogsAreSentAsJsonAndNotStored() throws Exception {
        for (String type : new String[]{"OperationLog", "SoftwareLog", "BusinessDataLog"}) {
            // The forwarded body is JSON with createlogdate as epoch milliseconds, the same value
            // the factories set.
            expect("/" + type + "/insert").andExpect(jsonPath("$.id").value("r1"))
                    .andExpect(jsonPath("$.createlogdate").value(1797483600000L))
                    .andRespond(withSuccess(ACCEPTED, MediaType.APPLICATION_JSON));
        }
        assertThat(post("OperationLog", operationLog("r1")).getData()).isEqualTo(true);
        // createdate is not marked as required, so a log without it is still forwarded and
        // accepted.
        SoftwareLog withoutCreatedate = softwareLog("r1");
        withoutCreatedate.setCreatedate(null);
        assertThat(post("SoftwareLog", withoutCreatedate).getData()).isEqualTo(true);
        assertThat(post("BusinessDataLog", businessDataLog("r1")).getData()).isEqualTo(true);
        server.verify();
        // Page 1 with 10 rows is empty for all three tables, so the accepted logs were not stored.
        assertThat(operationLogController.selectByPage(1, 10)).isEmpty();
        assertThat(softwareLogController.selectByPage(1, 10)).isEmpty();
        assertThat(businessDataLogController.selectByPage(1, 10)).isEmpty();
    }

    @Test
    void refusedOrUnreachableLogsAreStored() throws Exception {
        // A refusal with data false and a connection error are handled alike: the post returns
        // false and the log is stored under its id.
        refuse("/OperationLog/insert");
        unreachable("/SoftwareLog/insert");
        refuse("/BusinessDataLog/insert");
        assertThat(post("OperationLog", operationLog("r2")).getData()).isEqualTo(false);
        assertThat(post("SoftwareLog", softwareLog("r3")).getData()).isEqualTo(false);
        assertThat(post("BusinessDataLog", businessDataLog("r4")).getData()).isEqualTo(false);
        server.verify();
        // selectById wraps the stored row in a ResponseVO, and each check reads one field that the
        // factory set.
        assertThat(operationLogController.selectById("r2").getData().getModel()).isEqualTo("user");
        assertThat(softwareLogController.selectById("r3").getData().getLogmsg()).isEqualTo("failed");
        assertThat(businessDataLogController.selectById("r4").getData().getEdittype()).isEqualTo(1);
    }

    @Test
    void logMissingARequiredFieldIsNeitherSentNorStored() throws Exception {
        SoftwareLog log = softwareLog("r5");
        // logmsg is a required field, so this log is neither forwarded nor stored; verify() with
        // no expectations asserts that nothing was posted.
        log.setLogmsg(null);
        assertThat(post("SoftwareLog", log).getData()).isEqualTo(false);
        server.verify();
        assertThat(softwareLogController.selectById("r5").getData()).isNull();
    }

    @Test
    void softwareLogWithoutSoftwareTakesAppNameAndVersion() throws Exception {
        expect("/SoftwareLog/insert").andExpect(jsonPath("$.software").value("twlogger-jdbc"))
                .andExpect(jsonPath("$.version").value("1.0.0"))
                .andRespond(withSuccess(ACCEPTED, MediaType.APPLICATION_JSON));
        SoftwareLog log = softwareLog("r6");
        // With software and version null, the template fills them from the running program's name
        // and version before sending.
        log.setSoftware(null);
        log.setVersion(null);
        assertThat(twloggerTemplate.reportSoftwareLog(log).getData()).isEqualTo(true);
        server.verify();
    }
}
