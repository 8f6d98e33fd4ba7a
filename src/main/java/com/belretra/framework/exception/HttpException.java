/*
 * An HttpException is an AfinalException subtype that adds only a serial version id.
 */
package com.belretra.framework.exception;

public class HttpException extends AfinalException {

    private static final long serialVersionUID = 1L;
}
