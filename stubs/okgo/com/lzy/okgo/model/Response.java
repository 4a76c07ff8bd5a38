// Stand-in for the OkGo library (com.lzy.okgo), written for this app from its call sites; not the library's code.
package com.lzy.okgo.model;

/** The outcome handed to a callback: the converted body on success, the cause (and a null body) on error. */
public final class Response<T> {
    private final T body;
    private final Throwable exception;

    private Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body) {
        return new Response<>(body, null);
    }

    public static <T> Response<T> error(Throwable exception) {
        return new Response<>(null, exception);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
