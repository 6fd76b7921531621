/* Stand-in for the Weibo SDK's com.weibo.net.DialogError, written for this project: a sign-in dialog error. */
package com.weibo.net;

public class DialogError extends Exception {
    private static final long serialVersionUID = 1L;

    public DialogError(String message) {
        super(message);
    }
}
