/*
 * Runs once after the Spring Boot application starts: it creates the operation, software and
 * business-data log tables if absent, then schedules a daily job that deletes rows older than
 * seven days from all three. Creation runs on the calling thread before the timer exists, so if
 * any creation throws, run exits and no cleanup is scheduled.
 */
package com.dortario.logger.runner;

import com.dortario.logger.service.BusinessDataLogService;
import com.dortario.logger.service.OperationLogService;
import com.dortario.logger.service.SoftwareLogService;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * 启动时建表并定时清理过期日志
 */
@Component
public class LoggerRunner implements ApplicationRunner{


    @Autowired
    OperationLogService operationLogService;

    @Autowired
    SoftwareLogService softwareLogService;

    @Autowired
    BusinessDataLogService businessDataLogService;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        //创建表
        operationLogService.creatTableIfNoExists();
        softwareLogService.creatTableIfNoExists();
        businessDataLogService.creatTableIfNoExists();

        /*
         * 清理定时器,清理7天前的数据,每天清理一次,第一次清理为启动后1小时
         */
        Timer timer = new Timer();
        // First run 3,600,000 ms (one hour) after startup, then every 86,400,000 ms (24 hours).
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                // Subtracts 168 hours: a run at 10:00 on day 8 gives a cutoff of 10:00 on day 1,
                // and rows created at or before it go.
                calendar.add(Calendar.HOUR_OF_DAY, -24*7);
                Date begindate = calendar.getTime();
                // One try covers all three deletions, so if the operation-log delete throws, the
                // other two are skipped until the next run; catching here keeps the exception from
                // escaping run, which would end the Timer's thread and every later run.
                try {
                    operationLogService.deleteByDate(begindate);
                    softwareLogService.deleteByDate(begindate);
                    businessDataLogService.deleteByDate(begindate);
                } catch (Exception e) {
                        e.printStackTrace();
                }
            }
        },3600000L,24*3600000L);
    }
}
