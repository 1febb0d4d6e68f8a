/*
 * Puts the insert operations of the operation, software and business-data log controllers behind
 * one Spring bean. A static instance makes that bean reachable from appender code that Spring does
 * not create. Each report method hands its arguments unchanged to the matching controller and
 * returns that controller's ResponseVO, exceptions included.
 */
package com.dortario.logger.client;

import com.dortario.logger.common.ResponseVO;
import com.dortario.logger.controller.BusinessDataLogController;
import com.dortario.logger.controller.OperationLogController;
import com.dortario.logger.controller.SoftwareLogController;
import com.dortario.logger.entity.BusinessDataLog;
import com.dortario.logger.entity.OperationLog;
import com.dortario.logger.entity.SoftwareLog;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TwloggerTemplate {

    @Autowired
    OperationLogController operationLogController;

    @Autowired
    SoftwareLogController softwareLogController;

    @Autowired
    BusinessDataLogController businessDataLogController;

    /**
     * Spring创建的实例，供Spring之外创建的TwloggerAppender上报
     */
    private static TwloggerTemplate instance;

    /**
     * Runs once Spring has injected the three controllers, so the published instance is ready to
     * forward calls.
     */
    @PostConstruct
    void register() {
        instance = this;
    }

    /**
     * Returns null until register has run, for example while the Spring context is still starting
     * or when no context created this bean.
     */
    public static TwloggerTemplate getInstance() {
        return instance;
    }

    public ResponseVO<Boolean> reportOperationLog(OperationLog operationLog) throws Exception {
        return operationLogController.insert(operationLog);
    }

    public ResponseVO<Boolean> reportSoftwareLog(SoftwareLog softwareLog) throws Exception {
        return softwareLogController.insert(softwareLog);
    }
    public ResponseVO<Boolean> reportSoftwareLogForLog4j2(SoftwareLog softwareLog,String path) throws Exception {
        return softwareLogController.log4j2insert(softwareLog,path);
    }

    public ResponseVO<Boolean> reportBusinessDataLog(BusinessDataLog businessDataLog) throws Exception {
        return businessDataLogController.insert(businessDataLog);
    }
}
