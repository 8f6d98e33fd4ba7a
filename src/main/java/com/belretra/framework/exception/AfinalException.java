package com.belretra.framework.exception;

/**
 * Base of the framework's exceptions.
 */
public class AfinalException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
