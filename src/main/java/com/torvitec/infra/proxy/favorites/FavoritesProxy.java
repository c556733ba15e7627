/*
 * Wraps the current user's favorites REST endpoints so callers can list, add, reorder and remove
 * favorites. Each public method builds its URL from the server URL and user id, which are read
 * from the platform application data on every call. It then sends an asynchronous request through
 * the injected REST helper and reports the outcome to the caller's listener from the request
 * callback. Transport errors are passed on to the listener unchanged. A fetch also turns a
 * response-parsing error into a RainbowServiceException, so callers see a single failure path.
 */
package com.torvitec.infra.proxy.favorites;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.manager.favorites.Favorite;
import com.torvitec.infra.manager.favorites.IRainbowFavorite;
import com.torvitec.infra.proxy.conversation.PeerType;
import com.torvitec.rainbow.RBLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesProxy {

  private static final String LOG_TAG = FavoritesProxy.class.getSimpleName();

  /***********************************************************/
  /***************         LISTENERS           ***************/
  /***********************************************************/

  public interface IFavoritesGetListener {
    void onGetSuccess(List<Favorite> favorites);

    void onGetFailed(RainbowServiceException e);
  }

  public interface IFavoritesCreateListener {
    void onCreateSuccess();

    void onCreateFailed(RainbowServiceException e);

    void onMaxReached();
  }

  public interface IFavoritesUpdateListener {
    void onUpdateSuccess();

    void onUpdateFailed(RainbowServiceException e);
  }

  public interface IFavoritesDeleteListener {
    void onDeleteSuccess();

    void onDeleteFailed(RainbowServiceException e);
  }

  /**
   * REST service helper.
   */
  private final IRESTAsyncRequest m_restAsyncRequest;

  /**
   * Every request this class sends goes through this helper, so it must be set before any public
   * method is called.
   */
  public FavoritesProxy(IRESTAsyncRequest restAsyncRequest) {
    RBLog.info(LOG_TAG, "initialization");

    m_restAsyncRequest = restAsyncRequest;
  }

  public void fetchFavorites(final IFavoritesGetListener listener) {
    // The URL is rebuilt on each call, so it picks up a server URL or user id that changed since
    // construction.
    String url = this.getUrl() + "/api/rainbow/enduser/v1.0/users/" + this.getUserId() + "/favorites";

    m_restAsyncRequest.sendGetRequest(url, result -> {
      // On a transport error the listener gets the request's own exception, and the early return
      // skips parsing entirely.
      if (result.exceptionRaised()) {
        RBLog.error(LOG_TAG, "fetchFavorites failed: " + result.getException().getMessage());
        listener.onGetFailed(result.getException());
        return;
      }

      RBLog.trace(LOG_TAG, "fetchFavorites success");

      // A malformed body or a missing "data" array throws here and is reported through
      // onGetFailed, with the parser's message wrapped in a RainbowServiceException.
      try {
        listener.onGetSuccess(new GetFavoritesDataResponse(result.getResult().getResponse()).getFavorites());
      } catch (Exception e) {
        RBLog.error(LOG_TAG, "Impossible to parse REST favorites result: " + e.getLocalizedMessage());
        listener.onGetFailed(new RainbowServiceException(e.getMessage()));
      }
    });
  }

  public void createFavorite(String aPeerId, PeerType aType, int aPosition, IFavoritesCreateListener listener) {
    String url = this.getUrl() + "/api/rainbow/enduser/v1.0/users/" + this.getUserId() + "/favorites";
    // A negative position leaves the query parameter off; for example 3 gives
    // "…/favorites?position=3", while -1 adds nothing.
    if (aPosition >= 0) {
      url += "?position=" + aPosition;
    }

    JSONObject json = new JSONObject();
    // If a put fails, the warning is logged and the POST is still sent with whichever fields were
    // already set.
    try {
      json.put("type", aType);
      json.put("peerId", aPeerId);
    } catch (JSONException e) {
      RBLog.warn(LOG_TAG, e.getMessage());
    }

    m_restAsyncRequest.sendPostRequest(url, json, result -> {
      if (result.exceptionRaised()) {
        RBLog.error(LOG_TAG, "createFavorite failed: " + result.getException().getMessage());
        listener.onCreateFailed(result.getException());
        return;
      }

      RBLog.trace(LOG_TAG, "createFavorite success");
      listener.onCreateSuccess();
    });
  }

  public void updateFavorite(String favoriteId, int position, IFavoritesUpdateListener listener) {
    // The new position travels only in the query string, so the PUT body is null and the position
    // is always appended, even when negative.
    String url = this.getUrl() + "/api/rainbow/enduser/v1.0/users/" + this.getUserId()
        + "/favorites/" + favoriteId
        + "?position=" + position;

    m_restAsyncRequest.sendPutRequest(url, null, result -> {
      if (result.exceptionRaised()) {
        RBLog.error(LOG_TAG, "updateFavorite failed: " + result.getException().getMessage());
        listener.onUpdateFailed(result.getException());
        return;
      }

      RBLog.trace(LOG_TAG, "updateFavorite success");
      listener.onUpdateSuccess();
    });
  }

  public void deleteFavorite(IRainbowFavorite favorite, IFavoritesDeleteListener listener) {
    // The favorite's id becomes the last path segment of the DELETE URL.
    String url = this.getUrl() + "/api/rainbow/enduser/v1.0/users/" + this.getUserId() + "/favorites/" + favorite.getId();

    m_restAsyncRequest.sendDeleteRequest(url, result -> {
      if (result.exceptionRaised()) {
        RBLog.error(LOG_TAG, "deleteFavorite failed: " + result.getException().getMessage());
        listener.onDeleteFailed(result.getException());
        return;
      }

      RBLog.trace(LOG_TAG, "deleteFavorite success");
      listener.onDeleteSuccess();
    });
  }

  /*********************************************************/
  /**************** PRIVATES METHODS ***********************/
  /*********************************************************/

  private String getUrl() {
    // A null server URL becomes an empty string, so the request path starts at "/api/…" rather
    // than "null/api/…".
    String url = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
    if (url == null) {
      return "";
    }
    return url;
  }

  private String getUserId() {
    return RainbowContext.getPlatformServices().getApplicationData().getUserId();
  }
}
