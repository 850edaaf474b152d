/*
 * Stand-in for the store's in-app billing helper (IabResult): billing is not rebuilt here.
 */
package com.galsario.tahmin.util;

public class IabResult {
    public static final int OK = 0;
    public static final int UNPAID = 1;

    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
