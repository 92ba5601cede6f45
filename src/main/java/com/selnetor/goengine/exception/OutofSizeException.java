/*
 * An unchecked exception that carries only a message, so callers need not declare or catch it.
 */
package com.selnetor.goengine.exception;

public class OutofSizeException extends RuntimeException
{
    public OutofSizeException(String message)
    {
        super(message);
    }
}
