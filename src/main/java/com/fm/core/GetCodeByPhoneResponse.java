/*
 * Carries a reply's success flag and error text as public fields.
 */
package com.fm.core;

public class GetCodeByPhoneResponse {

    /**
     * 1 on success.
     */
    public int success;
    public String error;

    public GetCodeByPhoneResponse() {
    }
}
