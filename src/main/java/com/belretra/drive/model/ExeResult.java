/*
 * Pairs a continue flag with a value: createEnd builds a finished result that carries its value,
 * and createContinue builds one with a null value whose flag says processing goes on. The private
 * constructor leaves these two factories as the only way to create instances.
 */
package com.belretra.drive.model;

import java.io.Serializable;

public class ExeResult<Value> implements Serializable {

    private static final long serialVersionUID = 6006894164531652812L;

    private boolean isContinue;
    private Value value;

    private ExeResult(boolean isContinue, Value value) {
        this.isContinue = isContinue;
        this.value = value;
    }

    public static <T> ExeResult<T> createEnd(T value) {
        return new ExeResult<>(false, value);
    }

    public static <T> ExeResult<T> createContinue() {
        return new ExeResult<T>(true, null);
    }

    public boolean isContinue() {
        return isContinue;
    }

    public Value getValue() {
        return value;
    }
}
