/*
 * Integration tests that seed log rows through the services, then drive the controllers from
 * LogTestSupport and check both their return values and the rows left behind. The re-send tests
 * queue one mocked server answer per expected request on the shared server. They verify that every
 * queued answer was used, so the number and order of expectations must match what is actually
 * sent.
 */
package com.dortario.logger.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.dortario.logger.entity.OperationLog;
import com.dortario.logger.service.BusinessDataLogService;
import com.dortario.logger.service.OperationLogService;
import com.dortario.logger.service.SoftwareLogService;

import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stored logs listed, read, deleted, marked, re-sent and purged.
 */
class StoredLogTests extends LogTestSupport {

    @Autowired
    OperationLogService operationLogService;
    @Autowired
    SoftwareLogService softwareLogService;
    @Autowired
    BusinessDataLogService businessDataLogService;

    /**
     * Inserts one operation log per id, in argument order; the paging assertions depend on that
     * order.
     */
    void storeOperationLogs(String... ids) throws Exception {
        for (String id : ids) {
            operationLogService.insert(operationLog(id));
        }
    }

    @Test
    void pagesAndReadById() throws Exception {
        storeOperationLogs("a", "b", "c");
        // Pages are 1-based: page 1 of size 2 holds a and b, and page 2 holds only the leftover c.
        assertThat(operationLogController.selectByPage(1, 2)).extracting(OperationLog::getId).containsExactly("a", "b");
        assertThat(operationLogController.selectByPage(2, 2)).extracting(OperationLog::getId).containsExactly("c");
        assertThat(operationLogController.selectById("b").getData().getModel()).isEqualTo("user");
        // An unknown id yields a response with null data rather than an exception.
        assertThat(operationLogController.selectById("x").getData()).isNull();
    }

    @Test
    void deletesRemoveExactlyTheirRows() throws Exception {
        for (String id : new String[]{"a", "b", "c", "d", "e"}) {
            softwareLogService.insert(softwareLog(id));
        }
        // The unknown id x is skipped, so only a and b count toward 2.
        assertThat(softwareLogController.deleteBatch("a,b,x").getData()).isEqualTo(2);
        assertThat(softwareLogController.delete("c").getData()).isTrue();
        // A second delete of the same id gives null data, not false.
        assertThat(softwareLogController.delete("c").getData()).isNull();
        softwareLogService.updateReportState("400", 1, "d");
        softwareLogService.updateReportState(null, 0, "e");
        // Only d, flagged 1 with code "400", is removed, while e (flag 0) is kept. That leaves e
        // as the single row deleteAll counts.
        assertThat(softwareLogController.deleteReportFail().getData()).isEqualTo(1);
        assertThat(softwareLogController.selectById("e").getData()).isNotNull();
        assertThat(softwareLogController.deleteAll().getData()).isEqualTo(1);
    }

    @Test
    void initMarksStoredLogsPending() throws Exception {
        storeOperationLogs("a", "b");
        operationLogService.updateReportState("400", 1, "b");
        // Only a, not already flagged, is reset, so the count is 1; b keeps flag 1 until
        // initReportFailAll resets both rows.
        assertThat(operationLogController.initReportFail().getData()).isEqualTo(1);
        assertThat(operationLogController.selectById("a").getData().getReportflag()).isZero();
        assertThat(operationLogController.selectById("b").getData().getReportflag()).isEqualTo(1);
        assertThat(operationLogController.initReportFailAll().getData()).isEqualTo(2);
        assertThat(operationLogController.selectById("b").getData().getReportflag()).isZero();
    }

    @Test
    void resendDeletesAcceptedAndMarksTheOthers() throws Exception {
        for (String id : new String[]{"a", "b", "c", "d", "e"}) {
            businessDataLogService.insert(businessDataLog(id));
        }
        businessDataLogService.updateReportState("400", 1, "d");
        // Four answers are queued in order: a thrown exception, acceptance, refusal and no
        // connection. They cover the four pending logs a, b, c and e, while d stays flagged.
        expect("/BusinessDataLog/insert").andRespond(request -> {
            throw new IllegalStateException();
        });
        accept("/BusinessDataLog/insert");
        refuse("/BusinessDataLog/insert");
        unreachable("/BusinessDataLog/insert");
        businessDataLogController.initReportFail();
        // The expected pair is one sent and three failed; the accepted log is gone, and the rest
        // keep flag 1 with their failure text as code.
        assertThat(businessDataLogController.reportAll().getData()).containsExactly(1, 3);
        server.verify();
        assertThat(businessDataLogController.selectByPage(1, 10)).hasSize(4)
                .allSatisfy(log -> assertThat(log.getReportflag()).isEqualTo(1))
                .extracting(log -> log.getReportcode()).contains("400", "java.lang.IllegalStateException")
                .anyMatch(code -> code.contains("Connection refused"));
    }

    @Test
    void resendOfOnePageAndOfAllFailedLogs() throws Exception {
        for (String id : new String[]{"a", "b"}) {
            softwareLogService.insert(softwareLog(id));
        }
        softwareLogController.initReportFail();
        accept("/SoftwareLog/insert");
        assertThat(softwareLogController.reportByFail(1)).containsExactly(1, 0);
        server.verify();
        // Flags the one remaining log as failed so that reportFail has a row to send.
        softwareLogService.updateReportState("400", 1, softwareLogController.selectByPage(1, 1).get(0).getId());
        // Clears the verified expectations before queuing the next answer.
        server.reset();
        accept("/SoftwareLog/insert");
        assertThat(softwareLogController.reportFail().getData()).containsExactly(1, 0);
        server.verify();
        assertThat(softwareLogController.selectByPage(1, 10)).isEmpty();
    }

    @Test
    void purgeRemovesLogsCreatedAtOrBeforeTheDate() throws Exception {
        OperationLog old = operationLog("old");
        old.setCreatedate(new Date(1000000L));
        operationLogService.insert(old);
        OperationLog edge = operationLog("edge");
        edge.setCreatedate(new Date(2000000L));
        operationLogService.insert(edge);
        storeOperationLogs("new");
        // The cut-off is inclusive: 1000000 ms and exactly 2000000 ms are both removed, giving 2.
        assertThat(operationLogService.deleteByDate(new Date(2000000L))).isEqualTo(2);
        assertThat(operationLogController.selectByPage(1, 10)).extracting(OperationLog::getId).containsExactly("new");
    }
}
