package com.galtario.mediasynclite.api.callbacks;

import com.galtario.mediasynclite.R;
import com.galtario.mediasynclite.debug.DebugLog;
import com.galtario.mediasynclite.events.api.ErrorEvent;
import com.galtario.mediasynclite.events.api.RetrofitErrorEvent;
import com.galtario.mediasynclite.events.ui.ShowToastEvent;
import com.galtario.mediasynclite.model.response.BaseResponseDto;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Routes API results onto the EventBus. Subclasses only receive responses the server itself marked
 * successful.
 */
public abstract class BaseCallback<T extends BaseResponseDto> implements Callback<T> {

    /*
    Beware that for success you need to check the server response for an actual success from the
    server this only means we got a success code back from the server.
    */
    @Override
    public void success(T response, Response retrofitResponse) {
        // An HTTP success with isSuccess false becomes an ErrorEvent carrying the server message,
        // and processDto is skipped.
        if (!response.isSuccess()) {
            DebugLog.error(getClass().getName() + " : " + response.getMessage());
            EventBus.getDefault().post(new ErrorEvent(response.getMessage()));
        } else {
            DebugLog.message(getClass().getSimpleName() + " Success StatusCode: " + retrofitResponse.getStatus()
                    + ", Result: " + response.isSuccess()
                    + ", Message: " + response.getMessage());
            processDto(response);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Network failures get a no-internet toast. Every other kind is logged from the response's
        // status and reason, or from the error's message when it has no response (an unexpected
        // error), and posted as a RetrofitErrorEvent.
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            DebugLog.error("Error: Retrofit network error " + error.getCause().getMessage());
            EventBus.getDefault().post(new ShowToastEvent(R.string.err_no_internet));
        } else {
            Response response = error.getResponse();
            DebugLog.error("Error: " + (response != null ? response.getStatus() + " " + response.getReason() : error.getMessage()));
            EventBus.getDefault().post(new RetrofitErrorEvent(error));
        }
    }

    /**
     * Called only when isSuccess is true.
     */
    protected abstract void processDto(T dto);
}
