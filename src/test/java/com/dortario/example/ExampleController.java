/*
 * Exposes handlers that the example tests reach over HTTP or by direct bean calls, each exercising
 * one mechanism: TwLogger on list(), BusinessDataLogger with a single entity, a list or a path id,
 * an uncaught exception in fail(), and an error-level log event in log(). Each handler returns its
 * input or a fixed value, so the tests can check that the aspects leave results unchanged.
 */
package com.dortario.example;

import com.dortario.logger.aop.BusinessDataLogger;
import com.dortario.logger.aop.EditType;
import com.dortario.logger.aop.ParamType;
import com.dortario.logger.aop.TwLogger;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Calls each part of the module the way an embedding application does.
 */
@RestController
public class ExampleController {

    /**
     * Its events go to the TwloggerAppender of log4j2-example.xml.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ExampleController.class);

    @TwLogger(modelName = "user")
    @GetMapping("/example/users")
    public String list() {
        return "users";
    }

    /**
     * ADD with a single body, so the logged key is the User's id.
     */
    @BusinessDataLogger(tableName = "user", editType = EditType.ADD)
    @PostMapping("/example/user")
    public String add(@RequestBody User user) {
        return user.getId();
    }

    /**
     * LIST makes the aspect log each User of the body separately.
     */
    @BusinessDataLogger(tableName = "user", editType = EditType.ADD, paramType = ParamType.LIST)
    @PostMapping("/example/users")
    public int addAll(@RequestBody List<User> users) {
        return users.size();
    }

    /**
     * DELETE takes the key from the id argument rather than from an entity.
     */
    @BusinessDataLogger(tableName = "user", editType = EditType.DELETE)
    @DeleteMapping("/example/user/{id}")
    public String delete(@PathVariable("id") String id) {
        return id;
    }

    @GetMapping("/example/fail")
    public String fail() {
        // The thrown message becomes the software log's logmsg.
        throw new IllegalStateException("example failure");
    }

    @GetMapping("/example/log")
    public String log(@RequestParam("msg") String msg) {
        // The message is passed as a placeholder argument, so braces in it are not read as a
        // pattern.
        LOGGER.error("{}", msg);
        return msg;
    }

    /**
     * Request body type; the tests check id as the logged key and name inside businessdata.
     */
    public static class User {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
