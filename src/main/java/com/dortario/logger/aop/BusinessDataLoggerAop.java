/*
 * Before any method annotated with BusinessDataLogger runs, this advice builds BusinessDataLog
 * records and passes each one to BusinessDataLogController.insert. Each record combines the
 * software name and version from app.name and app.version, operator details from the URL-encoded
 * JSON operator-info header, and the first method argument serialized to JSON. In single mode one
 * record is written for the argument. In collection mode the argument's JSON must be an array, and
 * one record is written per element. Exceptions raised inside the try block are logged and written
 * to the error file rather than rethrown, so they do not stop the target method.
 */
package com.dortario.logger.aop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortario.logger.common.ResponseVO;
import com.dortario.logger.common.Utils;
import com.dortario.logger.controller.BusinessDataLogController;
import com.dortario.logger.entity.BusinessDataLog;
import com.dortario.logger.entity.OperatorInfo;

import java.net.URLDecoder;
import java.util.Date;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 软件业务操作日志上报切面类
 *
 * <p>注意：</p>
 * <p>1.使用前请先配置软件：app.name，软件版本：app.version。</p>
 * <p>2.操作人信息放在请求头operator-info中，内容为经过URL编码的JSON。</p>
 */
@Aspect
@Component
public class BusinessDataLoggerAop {

    private static final Logger logger = LoggerFactory.getLogger(BusinessDataLoggerAop.class);
    /**
     * Persists each built record; its ResponseVO result only decides which status message is
     * logged.
     */
    @Autowired
    BusinessDataLogController businessDataLogController;
    @Autowired
    private Environment env;

    /**
     * 设置业务操作日志切面
     */
    @Pointcut("@annotation(com.dortario.logger.aop.BusinessDataLogger)")
    public void businessDataLog() {
        System.out.println("Before-------------------");
    }

    /**
     * 前置通知：在执行目标方法之前上报业务操作日志
     *
     * @param joinPoint
     */
    @Before("businessDataLog()&&@annotation(businessDataLogger)")
    public void deBefore(JoinPoint joinPoint, BusinessDataLogger businessDataLogger) throws Throwable {
        // The class.method label used in every status message; it uses the target object's class
        // rather than the proxy's.
        String fullName = joinPoint.getTarget().getClass().getName() + "." + joinPoint.getSignature().getName();

        try {
            //获取HttpServletRequest对象
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            // The request is null when no web request is bound to the current thread; the header
            // read below checks for this.
            HttpServletRequest request = attributes == null ? null : attributes.getRequest();
            // Stays null when the header is absent, empty or not valid JSON; the operator fields
            // of the record are then left unset.
            OperatorInfo operatorInfo = null;

            // The check runs before anything is built, so a missing property means no record is
            // written at all.
            if (env.getProperty("app.name") == null || env.getProperty("app.version") == null) {
                Utils.TWLOGGER_BUSINESSDATALOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u8f6f\u4ef6\u4e1a\u52a1\u65e5\u5fd7\u4e0a\u62a5\u83b7\u53d6\u8f6f\u4ef6\u4fe1\u606f\u5931\u8d25\uff01\u8f6f\u4ef6\u4fe1\u606f\u4e3a\u7a7a!", fullName));
                return;
            } else {//获取操作人信息
                String strOperatorInfo = request == null ? null : request.getHeader("operator-info");
                if (!StringUtils.isEmpty(strOperatorInfo)) {
                    //解码
                    String result = URLDecoder.decode(strOperatorInfo, "UTF-8");
                    // Invalid JSON is only logged. Processing continues without operator details.
                    if (!Utils.isJSONValid(result)) {
                        Utils.TWLOGGER_BUSINESSDATALOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u8f6f\u4ef6\u4e1a\u52a1\u65e5\u5fd7\u4e0a\u62a5\u83b7\u53d6operator-info\u5bf9\u8c61\u3010%s\u3011\u4e0d\u5408\u6cd5\uff01", fullName, result));
                    } else {
                        operatorInfo = JSON.parseObject(result, OperatorInfo.class);
                    }
                }
            }
            //获取操作参数
            String businessdata = "";
            // StringUtils.isEmpty(Object) is true for null or an empty String, so either value
            // stops the logging. A method with no arguments throws on the index and ends in the
            // catch block.
            if (StringUtils.isEmpty(joinPoint.getArgs()[0])) {
                Utils.TWLOGGER_BUSINESSDATALOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u8f6f\u4ef6\u4e1a\u52a1\u65e5\u5fd7\u4e0a\u62a5\u5931\u8d25\uff0c\u53c2\u6570\u4e3a\u7a7a\uff01", fullName));
                return;
            } else {
                // toJSON turns a bean into a JSONObject and a collection into a JSONArray, so a
                // collection argument yields text starting with "[", which the collection path
                // relies on.
                businessdata = JSONObject.toJSON(joinPoint.getArgs()[0]).toString();
            }
            //获取需要上报的数据
            Date dt = new Date();
            // Only the first editType is used; an empty array throws here and ends in the catch
            // block.
            int editType = businessDataLogger.editType()[0].getIndex();
            // Splits on bare commas without trimming, so "id, col1" yields the key " col1", which
            // matches no JSON field.
            String[] keyNames = businessDataLogger.primaryKeyName().split(",");
            // Index 0 selects the single-entity path; any other index treats the first argument as
            // a collection.
            if (businessDataLogger.paramType()[0].getIndex() == 0) {
                //构建需要保存的实体对象
                BusinessDataLog businessDataLog = new BusinessDataLog();
                businessDataLog.setSoftware(env.getProperty("app.name"));
                businessDataLog.setVersion(env.getProperty("app.version"));
                if (operatorInfo != null) {
                    //操作人id
                    businessDataLog.setOperatorid(operatorInfo.getId());
                    //操作人
                    businessDataLog.setOperator(operatorInfo.getLoginName());
                    //获取操作人部门编码
                    businessDataLog.setOperatordeptcode(operatorInfo.getOrganId());
                    //操作人部门名称
                    businessDataLog.setOperatordeptname(operatorInfo.getOrganName());
                    //获取操作人的坐席号
                    businessDataLog.setSeatno(operatorInfo.getSeatNo());
                }

                String primaryKeyValue = "";
                // For edit types 1 and 2, key values are read from the entity's JSON fields. For
                // example, keys "id,code" and {"id":7,"code":"A"} give "7,A,", and the trailing
                // comma is then cut to "7,A". A missing field leaves an empty segment: {"id":7}
                // gives "7,".
                if (editType == 1 || editType == 2) {
                    // This expects the first argument to serialize to a JSON object, not an array
                    // or a scalar.
                    JSONObject jsonObject = JSON.parseObject(businessdata);
                    for (int i = 0; i < keyNames.length; i++) {
                        primaryKeyValue += (jsonObject.get(keyNames[i]) != null ? jsonObject.get(keyNames[i]).toString() : "") + ",";
                    }
                    // split always returns at least one name, so the loop always leaves exactly
                    // one trailing comma, which this strips.
                    primaryKeyValue = primaryKeyValue.endsWith(",") ? primaryKeyValue.substring(0, primaryKeyValue.length() - 1) : primaryKeyValue;
                } else {
                    // For other edit types, the key is the JSON of the first min(argument count,
                    // key count) arguments. For example, primaryKeyName "id,col1" on a
                    // three-argument method uses only the first two arguments.
                    int paramlength = joinPoint.getArgs().length < keyNames.length ? joinPoint.getArgs().length : keyNames.length;
                    for (int i = 0; i < paramlength; i++) {
                        String param = JSONObject.toJSON(joinPoint.getArgs()[i]).toString();
                        // Puts a comma between values but none after the last one.
                        if (i != paramlength - 1) {
                            primaryKeyValue = primaryKeyValue + param + ",";
                        } else {
                            primaryKeyValue = primaryKeyValue + param;
                        }
                    }
                }
                //操作id
                businessDataLog.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                //操作类型
                businessDataLog.setEdittype(editType);
                //操作参数的单据类：用于区分表名称
                businessDataLog.setTablename(businessDataLogger.tableName());
                //主键值
                businessDataLog.setPrimarykeyvalue(primaryKeyValue);
                //客户端ip
                businessDataLog.setClientip(Utils.getClientIp(request));
                //操作入库的时间
                businessDataLog.setCreatelogdate(dt);
                //创建时间
                businessDataLog.setCreatedate(dt);
                //业务实体信息
                businessDataLog.setBusinessdata(businessdata);

                //提交数据到数据库中
                ResponseVO<Boolean> responseVO = businessDataLogController.insert(businessDataLog);
                // Success needs a non-null response whose data is true. Either outcome is only
                // logged and never raised to the caller.
                if (responseVO != null && responseVO.getData()) {
                    Utils.TWLOGGER_BUSINESSDATALOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u8f6f\u4ef6\u4e1a\u52a1\u64cd\u4f5c\u65e5\u5fd7\u4e0a\u62a5\u6210\u529f\uff01", fullName));
                } else {
                    Utils.TWLOGGER_BUSINESSDATALOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u8f6f\u4ef6\u4e1a\u52a1\u64cd\u4f5c\u65e5\u5fd7\u4e0a\u62a5\u5931\u8d25\uff01", fullName));
                }
            } else {
                // The collection path needs the serialized text to be a JSON array; otherwise
                // nothing is written and no message is logged.
                if (businessdata != null && businessdata.startsWith("[") && businessdata.endsWith("]")) {
                    JSONArray jsonArray = JSONArray.parseArray(businessdata);
                    for (int j = 0; j < jsonArray.size(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        // Each record stores only its own element's JSON, not the whole array.
                        String jsonStr = jsonObject.toJSONString();
                        //构建需要保存的实体对象
                        BusinessDataLog businessDataLog = new BusinessDataLog();
                        businessDataLog.setSoftware(env.getProperty("app.name"));
                        businessDataLog.setVersion(env.getProperty("app.version"));
                        if (operatorInfo != null) {
                            //操作人id
                            businessDataLog.setOperatorid(operatorInfo.getId());
                            //操作人
                            businessDataLog.setOperator(operatorInfo.getLoginName());
                            //获取操作人部门编码
                            businessDataLog.setOperatordeptcode(operatorInfo.getOrganId());
                            //操作人部门名称
                            businessDataLog.setOperatordeptname(operatorInfo.getOrganName());
                            //获取操作人的坐席号
                            businessDataLog.setSeatno(operatorInfo.getSeatNo());
                        }

                        String primaryKeyValue = "";
                        // The same key extraction as the single path, applied to each element.
                        if (editType == 1 || editType == 2) {
                            for (int i = 0; i < keyNames.length; i++) {
                                primaryKeyValue += (jsonObject.get(keyNames[i]) != null ? jsonObject.get(keyNames[i]).toString() : "") + ",";
                            }
                            primaryKeyValue = primaryKeyValue.endsWith(",") ? primaryKeyValue.substring(0, primaryKeyValue.length() - 1) : primaryKeyValue;
                        } else {
                            // Unlike the single path, which uses the method arguments, the
                            // element's whole JSON serves as the key value here.
                            primaryKeyValue = jsonStr;
                        }
                        //操作id
                        businessDataLog.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                        //操作类型
                        businessDataLog.setEdittype(editType);
                        //操作参数的单据类：用于区分表名称
                        businessDataLog.setTablename(businessDataLogger.tableName());
                        //主键值
                        businessDataLog.setPrimarykeyvalue(primaryKeyValue);
                        //客户端ip
                        businessDataLog.setClientip(Utils.getClientIp(request));
                        //操作入库的时间
                        businessDataLog.setCreatelogdate(dt);
                        //创建时间
                        businessDataLog.setCreatedate(dt);
                        //业务实体信息
                        businessDataLog.setBusinessdata(jsonStr);
                        //提交数据到数据库中
                        ResponseVO<Boolean> responseVO = businessDataLogController.insert(businessDataLog);
                        if (responseVO != null && responseVO.getData()) {
                            Utils.TWLOGGER_BUSINESSDATALOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u8f6f\u4ef6\u4e1a\u52a1\u64cd\u4f5c\u65e5\u5fd7\u4e0a\u62a5\u6210\u529f\uff01", fullName));
                        } else {
                            Utils.TWLOGGER_BUSINESSDATALOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u8f6f\u4ef6\u4e1a\u52a1\u64cd\u4f5c\u65e5\u5fd7\u4e0a\u62a5\u5931\u8d25\uff01", fullName));
                        }

                    }
                }
            }
        } catch (Exception e) {
            // The failure message carries only the method label; the exception itself goes to the
            // error file through saveLoggerToFileError.
            Utils.TWLOGGER_BUSINESSDATALOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u8f6f\u4ef6\u4e1a\u52a1\u64cd\u4f5c\u65e5\u5fd7\u5f02\u5e38\u5931\u8d25\uff01", fullName));
            Utils.saveLoggerToFileError(e);
        }

    }


}
