package com.dortario.logger.aop;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 软件业务操作日志上报注解，由 BusinessDataLoggerAop 处理
 *
 * <b>注解参数说明:</b>
 * <UL>
 * <LI><code>tableName</code> 操作参数的单据类：用于区分表名称
 * <LI><code>editType</code> 操作类型，取第一个值
 * <LI><code>primaryKeyName</code> 默认值为id:表中用于唯一标识的主键字段，多个字段为主键时，使用逗号分隔，格式为：id,col1,col2
 * <LI><code>paramType</code> 参数形式，默认值为SINGLE：SINGLE表示入参为单个实体，否则入参为实体集合
 * </UL>
 * <p>注意：</p>
 * <p>方法的第一个入参必须为实体或实体集合</p>
 *
 * @see ParamType
 * @see EditType
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface BusinessDataLogger {
    /**
     * 操作参数的单据类：用于区分表名称，比如当前表对应实体为PasCallDataCentre类，当前表名称：pas_call_data_centre
     */
    String tableName();

    /**
     * 操作类型：用于表示当前操作类型
     */
    EditType[] editType();

    /**
     * 表中用于唯一标识的主键字段，多个字段为主键时，使用逗号分隔，格式为：id,col1,col2
     */
    String primaryKeyName() default "id";

    /**
     * 参数形式：SINGLE表示入参为单个实体，否则入参为实体集合
     */
    ParamType[] paramType() default ParamType.SINGLE;

}
