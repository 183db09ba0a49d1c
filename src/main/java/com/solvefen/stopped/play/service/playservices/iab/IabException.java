package com.solvefen.stopped.play.service.playservices.iab;

/**
 * Thrown by the synchronous billing operations when the service refuses them or cannot be
 * reached.
 */
public class IabException extends Exception {

    public IabException(int response, String message, Throwable cause) {
        super(new IabResult(response, message).toString(), cause);
    }
}
