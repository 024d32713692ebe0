package common.web.api.http;

import com.loopj.android.http.TextHttpResponseHandler;

/**
 * A response read as text: onSuccess(status, headers, text), onFailure(status, headers, text, error).
 */
public abstract class StringResponseHandler extends TextHttpResponseHandler {
}
