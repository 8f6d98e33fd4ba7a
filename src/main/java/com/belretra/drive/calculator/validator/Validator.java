/*
 * Contract for deciding whether one measurement of type T passes.
 */
package com.belretra.drive.calculator.validator;

public interface Validator<T> {


    public boolean validate(T measure);
}
