/*
 * Carries a reply's success flag, filialKey and error text as public fields.
 */
package com.fm.core;

public class GetKeyByCodeResponse {

    /**
     * 1 on success.
     */
    public int success;
    public String filialKey;
    public String error;

    public GetKeyByCodeResponse() {
    }

    public String getFilialKey() {
        return filialKey;
    }
}
