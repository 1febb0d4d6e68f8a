/*
 * Tests that extend this class share one running context and in-memory database, so each test
 * begins by binding a fresh mock server to the RestTemplate and deleting every stored log. Each
 * helper registers one expected post and chooses the mocked reply: acceptance, refusal or a
 * connection failure. The static factories build logs with every required field filled and fixed
 * dates, and the example tests reuse them.
 */
package com.dortario.logger.controller;

import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import com.dortario.logger.entity.BusinessDataLog;
import com.dortario.logger.entity.OperationLog;
import com.dortario.logger.entity.SoftwareLog;

import java.net.ConnectException;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.client.ExpectedCount;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.test.web.client.ResponseActions;
import org.springframework.web.client.RestTemplate;

/**
 * The program's context on an in-memory H2 database, with the log server replaced by a mock of
 * the RestTemplate's server at the configured base path.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.datasource.hikari.twloggerh2.jdbc-url=jdbc:h2:mem:twlogger;DB_CLOSE_DELAY=-1")
public abstract class LogTestSupport {

    static final String SERVER = "http://localhost:8090";
    /**
     * In ACCEPTED, data true marks acceptance; REFUSED still arrives with HTTP status 200 and
     * signals refusal only through its body, with data false.
     */
    static final String ACCEPTED = "{\"code\":\"200\",\"msg\":\"ok\",\"data\":true}";
    static final String REFUSED = "{\"code\":\"400\",\"msg\":\"invalid\",\"data\":false}";

    @Autowired
    RestTemplate restTemplate;
    @Autowired
    OperationLogController operationLogController;
    @Autowired
    SoftwareLogController softwareLogController;
    @Autowired
    BusinessDataLogController businessDataLogController;

    MockRestServiceServer server;

    @BeforeEach
    void reset() throws Exception {
        // Expectations may be met in any order, so a test can register them independently of the
        // order its posts are made in.
        server = MockRestServiceServer.bindTo(restTemplate).ignoreExpectOrder(true).build();
        // The database outlives a single test, so rows stored by an earlier test must be removed
        // here.
        operationLogController.deleteAll();
        softwareLogController.deleteAll();
        businessDataLogController.deleteAll();
    }

    ResponseActions expect(String path) {
        return server.expect(ExpectedCount.once(), requestTo(SERVER + path));
    }

    void accept(String path) {
        expect(path).andRespond(withSuccess(ACCEPTED, MediaType.APPLICATION_JSON));
    }

    void refuse(String path) {
        expect(path).andRespond(withSuccess(REFUSED, MediaType.APPLICATION_JSON));
    }

    /**
     * Throws as the request is made, so the caller's RestTemplate sees an access failure instead
     * of a reply; LogReportTests expects such a log to be stored.
     */
    void unreachable(String path) {
        expect(path).andRespond(request -> {
            throw new ConnectException("Connection refused");
        });
    }

    /**
     * Fills every field the report path needs with fixed values; only the id differs between
     * calls, so tests tell logs apart by id.
     */
    public static OperationLog operationLog(String id) {
        OperationLog log = new OperationLog();
        log.setId(id);
        log.setSoftware("demo");
        log.setVersion("1.0");
        // A fixed instant lets tests match createlogdate exactly in the posted JSON.
        log.setCreatelogdate(new Date(1797483600000L));
        log.setCreatedate(new Date(1797483600000L));
        log.setClientip("127.0.0.1");
        log.setOperation(1);
        log.setModel("user");
        return log;
    }

    public static SoftwareLog softwareLog(String id) {
        SoftwareLog log = new SoftwareLog();
        log.setId(id);
        log.setSoftware("demo");
        log.setVersion("1.0");
        log.setCreatelogdate(new Date(1797483600000L));
        log.setCreatedate(new Date(1797483600000L));
        log.setClientip("127.0.0.1");
        log.setSource("demo.Main");
        log.setLogmsg("failed");
        log.setLoggerleve(3);
        return log;
    }

    /**
     * businessdata holds a small JSON text, and edittype is 1, the index of ADD.
     */
    public static BusinessDataLog businessDataLog(String id) {
        BusinessDataLog log = new BusinessDataLog();
        log.setId(id);
        log.setSoftware("demo");
        log.setVersion("1.0");
        log.setCreatelogdate(new Date(1797483600000L));
        log.setCreatedate(new Date(1797483600000L));
        log.setClientip("127.0.0.1");
        log.setEdittype(1);
        log.setBusinessdata("{\"id\":\"u1\"}");
        return log;
    }
}
