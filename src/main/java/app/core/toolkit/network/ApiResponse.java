/*
 * Wraps either a Retrofit response or a failure. The response form keeps the status and body, and
 * sets errorMessage for a non-2xx status. The throwable form sets code -1 and the throwable's
 * text. Success is decided only by errorMessage being null.
 */
package app.core.toolkit.network;

import app.base.util.ToastUtil;
import app.core.context.AppContext;
import app.core.toolkit.error.ErrorUtils;

import retrofit2.Response;

/**
 * What a Retrofit method returning LiveData delivers: the body of a successful response, or why
 * there is none.
 */
public class ApiResponse<T> {

    public final T body;
    /**
     * The HTTP status, or -1 when no response came.
     */
    public final int code;
    public final String errorMessage;

    public ApiResponse(Response<T> response) {
        code = response.code();
        // Retrofit gives a null body for a non-2xx response, and a 2xx response may also have
        // none, so a successful ApiResponse can still carry null.
        body = response.body();
        errorMessage = response.isSuccessful() ? null : "HTTP " + code + " " + response.message();
    }

    public ApiResponse(Throwable error) {
        code = -1;
        body = null;
        errorMessage = ErrorUtils.getMessage(error);
    }

    public boolean isSuccessful() {
        return errorMessage == null;
    }

    /**
     * Always false: the LiveData adapter delivers only finished calls.
     */
    public boolean isLoading() {
        return false;
    }

    public boolean isError() {
        return !isSuccessful();
    }

    /**
     * Toasts why the call failed.
     */
    public void showError() {
        // Nothing shows when errorMessage is null or no context is found, because ToastUtil skips
        // both.
        ToastUtil.show(AppContext.getContext(), errorMessage);
    }
}
