/*
 * Static helpers shared by the logger controllers. Four named SLF4J loggers receive the log,
 * business-data, operation and error output. Two reflection helpers read an entity's own declared
 * fields: one turns them into a form-style multi-value map and the other enforces TwLoggerField
 * allowNull flags. The remaining helpers turn exceptions into text, resolve a client address and
 * test whether a string parses as JSON.
 */
package com.dortario.logger.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dortario.logger.aop.TwLoggerField;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class Utils {

    /**
     * These are logger names, not classes, so the logging configuration decides the output target
     * of each one.
     */
    public static Logger TWLOGGER_ERROR = LoggerFactory.getLogger("twlogger_error");

    public static Logger TWLOGGER_SOFTWARELOG = LoggerFactory.getLogger("twlogger_softwarelog");

    public static Logger TWLOGGER_BUSINESSDATALOG = LoggerFactory.getLogger("twlogger_businessdatalog");

    public static Logger TWLOGGER_OPERATIONLOG = LoggerFactory.getLogger("twlogger_operationlog");


    /**
     * Reads only the fields declared on obj's own class, not inherited ones, and adds one entry
     * per field. Date fields become formatted strings and every other value goes in as the raw
     * object, null included.
     */
    public static MultiValueMap<String, Object> getObject2MultiMap(Object obj) {
        MultiValueMap<String, Object> map = new LinkedMultiValueMap<>();
        Object valueObject;
        // A new formatter per call means concurrent callers never share one SimpleDateFormat
        // instance.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Field[] fields = obj.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            Type type = field.getGenericType();
            try {
                valueObject = field.get(obj);
                // Leaves the serialization constant out, so it never becomes a form value.
                if (!field.getName().equals("serialVersionUID")) {
                    // The match is on the exact declared type name, so only fields declared as
                    // java.util.Date get formatted; other date-like types pass through as raw
                    // objects.
                    if (type.getTypeName().equals("java.util.Date")) {
                        // a field's own date format applies to that field only
                        SimpleDateFormat fieldFormatter = formatter;
                        if (field.getAnnotation(TwLoggerField.class) != null) {
                            TwLoggerField twLoggerField = field.getAnnotation(TwLoggerField.class);
                            // An empty dateFormat keeps the shared default pattern; a field
                            // annotated with "yyyyMMdd", for example, is formatted with that
                            // pattern instead.
                            if (!"".equals(twLoggerField.dateFormat())) {
                                fieldFormatter = new SimpleDateFormat(twLoggerField.dateFormat());
                            }
                        }
                        Date currentTime = (Date) valueObject;
                        // A null date still adds the key, with a null value, instead of dropping
                        // the field.
                        String dateString = currentTime == null ? null : fieldFormatter.format(currentTime);

                        map.add(field.getName(), dateString);
                    } else {
                        map.add(field.getName(), valueObject);
                    }

                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read is skipped after its stack trace is printed; the map
                // still holds every other field.
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Returns false at the first annotated field whose allowNull is false and whose value is null
     * or the empty string. Unannotated fields never fail the check, and a class with no declared
     * fields returns true. Any reflection error also yields false.
     */
    public static Boolean checkNotNull(Object obj) {
        Field[] fields = obj.getClass().getDeclaredFields();
        try {
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    field.setAccessible(true);
                    if (field.getAnnotation(TwLoggerField.class) != null) {
                        TwLoggerField twLoggerField = field.getAnnotation(TwLoggerField.class);
                        if (!twLoggerField.allowNull()) {
                            // Only an empty String counts as blank here: " " or an empty
                            // collection passes.
                            if (field.get(obj) == null || "".equals(field.get(obj))) {
                                System.out.println(obj.getClass().getName() + "----字段:" + field.getName() + "不能为空。");
                                return false;
                            }
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Prints the whole trace, causes included, into an in-memory buffer and returns it as text.
     */
    public static String getStackTraceInfo(Exception e) {
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            //将出错的栈信息输出到printWriter中
            e.printStackTrace(pw);
            pw.flush();
            sw.flush();
        } catch (Exception ex) {
            // This fixed text is returned only if writing the trace itself fails.
            return "发生错误";
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (pw != null) {
                pw.close();
            }
        }
        // Reading after close works because closing a StringWriter does not discard its buffer.
        return sw.toString();
    }

    /**
     * 客户端ip，不在请求中时（request为null）为本机地址
     */
    public static String getClientIp(HttpServletRequest request) throws UnknownHostException {
        // With a request this is getRemoteAddr, meaning the address of the immediate peer; calls
        // outside a request fall back to this host's address, which can throw
        // UnknownHostException.
        return request == null ? InetAddress.getLocalHost().getHostAddress() : request.getRemoteAddr();
    }

    public static void saveLoggerToFileError(Exception e){
        // The blank lines around the trace separate consecutive entries in the error log.
        Utils.TWLOGGER_ERROR.error("\r\n"+getStackTraceInfo(e)+"\r\n");
    }

    /**
     * True when Jackson can parse the text into a tree. Only an IOException from parsing counts as
     * invalid.
     */
    public static boolean isJSONValid(String test) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            // 并非所有的字符串都是JsonNode类型，会抛出异常
            mapper.readTree(test);
        } catch(IOException e) {
            return false;
        }
        return true;
    }
}
