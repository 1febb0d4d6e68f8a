/*
 * Each test lists the log posts it expects on a mock bound to the shared RestTemplate. It then
 * triggers the module, either through HTTP calls to the running example or through direct calls on
 * its beans, and calls verify() to check that every expected post arrived once with the matched
 * JSON fields. Expectations must be met in the order they are declared, since this mock does not
 * ignore order. A fresh mock is bound before each test, and CapturedOutput lets two tests inspect
 * console text.
 */
package com.dortario.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.jsonPath;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import com.dortario.logger.client.TwloggerTemplate;
import com.dortario.logger.common.TestRunnable;
import com.dortario.logger.controller.LogTestSupport;
import com.dortario.logger.controller.SoftwareLogController;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.client.ExpectedCount;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.test.web.client.ResponseActions;
import org.springframework.web.client.RestTemplate;

/**
 * The module's aspects, client, appender and TestRunnable in the example application, with the log
 * server replaced by a mock of the RestTemplate's server.
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.datasource.hikari.twloggerh2.jdbc-url=jdbc:h2:mem:example;DB_CLOSE_DELAY=-1")
@ActiveProfiles("example")
@ExtendWith(OutputCaptureExtension.class)
class ExampleApplicationTests {

    /**
     * Base address the module posts logs to under the example profile; every expectation except
     * the explicit Log4j2 URL is built on it.
     */
    static final String SERVER = "http://localhost:8090";

    @Autowired
    TestRestTemplate http;
    @Autowired
    RestTemplate restTemplate;
    @Autowired
    TwloggerTemplate twloggerTemplate;
    @Autowired
    SoftwareLogController softwareLogController;
    @Autowired
    ExampleController exampleController;

    MockRestServiceServer server;

    @BeforeEach
    void bindServer() {
        // Rebinding before each test gives the RestTemplate a new mock, so the expectations and
        // recorded requests of an earlier test cannot leak in.
        server = MockRestServiceServer.bindTo(restTemplate).build();
    }

    /**
     * Matches exactly one request to the exact URL; further matchers can be chained on the
     * returned actions before a reply is set.
     */
    ResponseActions expect(String url) {
        return server.expect(ExpectedCount.once(), requestTo(url));
    }

    /**
     * Replies the way the log server does on acceptance, with data true, so the report result is
     * true.
     */
    void accepted(ResponseActions actions) {
        actions.andRespond(withSuccess("{\"code\":\"200\",\"data\":true}", MediaType.APPLICATION_JSON));
    }

    /**
     * Sends a JSON request to the running example and returns the raw body; the operator-info
     * header is set only when a value is given, so passing null tests a call with no operator.
     */
    String call(HttpMethod method, String path, String operatorInfo, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (operatorInfo != null) {
            headers.set("operator-info", operatorInfo);
        }
        return http.exchange(path, method, new HttpEntity<>(body, headers), String.class).getBody();
    }

    @Test
    void twLoggerSendsAnOperationLogWithTheOperator() {
        // The header's loginName, id, seatNo and organName surface as operator, operatorid, seatno
        // and operatordeptname, and the GET through list() reports operation 0 with the loopback
        // client address.
        accepted(expect(SERVER + "/OperationLog/insert").andExpect(jsonPath("$.model").value("user"))
                .andExpect(jsonPath("$.operation").value(0)).andExpect(jsonPath("$.clientip").value("127.0.0.1"))
                .andExpect(jsonPath("$.operator").value("alice")).andExpect(jsonPath("$.operatorid").value("7"))
                .andExpect(jsonPath("$.seatno").value("S9")).andExpect(jsonPath("$.operatordeptname").value("Sales")));
        String operator = "{\"id\":\"7\",\"loginName\":\"alice\",\"organId\":\"d1\",\"organName\":\"Sales\",\"seatNo\":\"S9\"}";
        // The header value is the JSON URL-encoded, and the handler's own return value still comes
        // back unchanged.
        assertThat(call(HttpMethod.GET, "/example/users", URLEncoder.encode(operator, StandardCharsets.UTF_8), null)).isEqualTo("users");
        server.verify();
    }

    @Test
    void twLoggerWithAnInvalidOperatorHeaderStillSendsTheLog(CapturedOutput output) {
        accepted(expect(SERVER + "/OperationLog/insert").andExpect(jsonPath("$.model").value("user"))
                .andExpect(jsonPath("$.operator").doesNotExist()));
        // A header that is not JSON does not stop the log: it is sent without an operator field,
        // and the raw value appears in the console output.
        call(HttpMethod.GET, "/example/users", "not-json", null);
        server.verify();
        assertThat(output).contains("not-json");
    }

    @Test
    void businessDataLoggerTakesKeysFromTheEntityOrTheArguments() {
        // A POST of a single user gives one log whose key comes from the entity's id and whose
        // edittype is 1, the index of ADD.
        accepted(expect(SERVER + "/BusinessDataLog/insert").andExpect(jsonPath("$.primarykeyvalue").value("u1"))
                .andExpect(jsonPath("$.edittype").value(1)).andExpect(jsonPath("$.tablename").value("user")));
        call(HttpMethod.POST, "/example/user", null, "{\"id\":\"u1\",\"name\":\"Ann\"}");
        server.verify();
        // reset() clears the expectations already met, so the next group is checked on its own.
        server.reset();
        // A LIST body of two users must give two logs, u2 and then u3 in that order, and the
        // second must carry Cy's data.
        accepted(expect(SERVER + "/BusinessDataLog/insert").andExpect(jsonPath("$.primarykeyvalue").value("u2")));
        accepted(expect(SERVER + "/BusinessDataLog/insert").andExpect(jsonPath("$.primarykeyvalue").value("u3"))
                .andExpect(jsonPath("$.businessdata", containsString("Cy"))));
        call(HttpMethod.POST, "/example/users", null, "[{\"id\":\"u2\",\"name\":\"Bob\"},{\"id\":\"u3\",\"name\":\"Cy\"}]");
        server.verify();
        server.reset();
        // For DELETE the key comes from the path argument u9, and edittype is 3.
        accepted(expect(SERVER + "/BusinessDataLog/insert").andExpect(jsonPath("$.primarykeyvalue").value("u9"))
                .andExpect(jsonPath("$.edittype").value(3)));
        call(HttpMethod.DELETE, "/example/user/u9", null, null);
        server.verify();
    }

    @Test
    void exceptionFromTheApplicationBecomesASoftwareLog() {
        // An exception thrown by a handler becomes one software log whose source is the class name
        // plus the method, whose logmsg is the exception message and whose stacktrace names the
        // exception.
        accepted(expect(SERVER + "/SoftwareLog/insert").andExpect(jsonPath("$.logmsg").value("example failure"))
                .andExpect(jsonPath("$.source").value(ExampleController.class.getName() + ".fail"))
                .andExpect(jsonPath("$.stacktrace", containsString("IllegalStateException: example failure"))));
        call(HttpMethod.GET, "/example/fail", null, null);
        server.verify();
    }

    @Test
    void aspectsReportCallsOutsideAWebRequestFromThisHost() throws Exception {
        // Outside a web request the expected clientip is this machine's address instead of
        // 127.0.0.1.
        String host = InetAddress.getLocalHost().getHostAddress();
        accepted(expect(SERVER + "/OperationLog/insert").andExpect(jsonPath("$.clientip").value(host)));
        accepted(expect(SERVER + "/BusinessDataLog/insert").andExpect(jsonPath("$.clientip").value(host)));
        accepted(expect(SERVER + "/SoftwareLog/insert").andExpect(jsonPath("$.clientip").value(host))
                .andExpect(jsonPath("$.logmsg").value("example failure")));
        // Direct calls go through the Spring proxy of the controller, so the aspects still run,
        // and the three expectations are met in this call order.
        exampleController.list();
        exampleController.delete("u9");
        // The failure is reported and then rethrown to the caller.
        assertThatThrownBy(exampleController::fail).isInstanceOf(IllegalStateException.class);
        server.verify();
    }

    @Test
    void templateReportsEachLogTypeAndTheLog4j2Path() throws Exception {
        accepted(expect(SERVER + "/OperationLog/insert"));
        accepted(expect(SERVER + "/SoftwareLog/insert"));
        accepted(expect(SERVER + "/BusinessDataLog/insert"));
        // reportSoftwareLogForLog4j2 posts to the URL it is given, so its expectation uses that
        // address and not SERVER.
        accepted(expect("http://localhost:8091/SoftwareLog/insert").andExpect(jsonPath("$.id").value("s2")));
        // Each of the four report calls must return true as its data, because every mocked reply
        // accepts the log.
        assertThat(Arrays.asList(twloggerTemplate.reportOperationLog(LogTestSupport.operationLog("o1")).getData(),
                twloggerTemplate.reportSoftwareLog(LogTestSupport.softwareLog("s1")).getData(),
                twloggerTemplate.reportBusinessDataLog(LogTestSupport.businessDataLog("b1")).getData(),
                twloggerTemplate.reportSoftwareLogForLog4j2(LogTestSupport.softwareLog("s2"), "http://localhost:8091/SoftwareLog/insert").getData()))
                .containsOnly(true);
        server.verify();
    }

    @Test
    void appenderReportsEachEventAsASoftwareLog() {
        // An error event from the logger becomes a software log with level 3 and the logger's name
        // as source; software and version come from the appender's settings.
        accepted(expect(SERVER + "/SoftwareLog/insert").andExpect(jsonPath("$.logmsg").value("hello"))
                .andExpect(jsonPath("$.source").value(ExampleController.class.getName()))
                .andExpect(jsonPath("$.loggerleve").value(3)).andExpect(jsonPath("$.software").value("example-log4j2"))
                .andExpect(jsonPath("$.version").value("1.1")));
        call(HttpMethod.GET, "/example/log?msg=hello", null, null);
        server.verify();
    }

    @Test
    void testRunnablePrintsTheAnswer(CapturedOutput output) throws Exception {
        accepted(expect(SERVER + "/SoftwareLog/insert").andExpect(jsonPath("$.id").value("s3")));
        // TestRunnable reports the log from its own thread, and join() waits for it so that
        // verify() and the output check see the finished call; a line reading exactly true must
        // appear on standard output.
        Thread thread = new Thread(new TestRunnable(softwareLogController, LogTestSupport.softwareLog("s3")));
        thread.start();
        thread.join();
        server.verify();
        assertThat(output.getOut()).containsPattern("(?m)^true$");
    }
}
