package com.allalin.articlelibrary.data.retrofit.model;

/**
 * Answer of the register-push-token and register-test-device calls: {"result": "ok"} or {"error": "..."}
 */
public class RegisterModel {

    /**
     * A call answers with one of the two, so the other field stays null.
     */
    private String result;
    private String error;

    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
