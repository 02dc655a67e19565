/*
 * Defines the messages for a worker request. A Request carries the caller's Callback, a Response
 * pairs an Action with an arbitrary data object, and doCallbackOnUiThread hands the Response to
 * that callback on the UI thread. PrepareRequest adds a Context to a PREPARE request.
 */
package com.quararex.svca.voice;

import android.content.Context;

import com.quararex.library.utils.MiscUtil;

public class WorkerTypes {

  /**
   * The class is only a container for nested types and cannot be instantiated.
   */
  private WorkerTypes() {
  }

  public enum Action {
    PREPARE(1);
    
    /**
     * Numeric code for the action; PREPARE is 1.
     */
    final int nativeInt;
    Action(int aNativeInt) {
      nativeInt = aNativeInt;
    }
  }

  public interface Callback {
    void onFinished(Response response);
  }

  protected static class Request {
    final Callback _callback;

    /**
     * Only the callback is kept, and isValid depends on it being non-null.
     */
    public Request(Action action, Callback callback) {
      _callback = callback;
    }

    public boolean isValid() {
      return _callback != null;
    }

    protected void doCallbackOnUiThread(Context ctx, final Response response) {
      // Nothing is posted when the callback is null; otherwise onFinished runs on the UI thread
      // with the captured final response.
      if (isValid()) {
        MiscUtil.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            _callback.onFinished(response);
          }
        });
      }
    }
  }
  
  public static class Response {
    private final Action _action;
    private final Object _data;

    public Response(Action action, Object data) {
      _action = action;
      _data = data;
    }

    public Action actionCode() {
      return _action;
    }

    public Object data() {
      return _data;
    }
  }

  protected static class PrepareRequest extends Request {
    private final Context _ctx;

    public PrepareRequest(Callback callback, Context ctx) {
      super(Action.PREPARE, callback);
      _ctx = ctx;
    }

    public Context context() {
      return _ctx;
    }
  }
}
