/*
 * Marks an entity field with a description, whether it may be null, and a date format pattern.
 * RUNTIME retention keeps these values readable through reflection.
 */
package com.dortario.logger.aop;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 程序操作日志上报实体字段注解
 *
 * <b>注解使用示例:</b>
 * <p> @TwLoggerField(value="dateStr",allowNull=false,dateFormat="yyyyMMddHHmmss")</p>
 * <b>注解参数说明:</b>
 * <UL>
 * <LI><code>value</code> String值，默认为"":字段说明;
 * <LI><code>allowNull</code> boolean值，默认为true:是否可以为空;
 * <LI><code>dateFormat</code> String值，默认为"yyyy-MM-dd HH:mm:ss":日期格式化字符串;
 * </UL>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TwLoggerField {
    String value() default "";

    /**
     * Defaults to true, so a field counts as nullable unless it is marked otherwise.
     */
    boolean allowNull() default true;

    String dateFormat() default "yyyy-MM-dd HH:mm:ss";
}
