/*
 * Turns the JSON body of the favorites GET into a list of Favorite objects, one per element of the
 * "data" array. Each object gets only the fields that are present in its element.
 */
package com.torvitec.infra.proxy.favorites;

import com.torvitec.infra.manager.favorites.Favorite;
import com.torvitec.infra.proxy.conversation.PeerType;
import com.torvitec.infra.proxy.framework.RestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /users/{userId}/favorites response object.
 * { <br>
 * "data": [{"id": "0000-0000-0000-0000", <br>
 * "peerId": "1111-1111-1111-1111", <br>
 * "type": "user", <br>
 * "position": 8}] <br>
 * }
 */
class GetFavoritesDataResponse extends RestResponse {

  /**
   * The list starts out empty, so an empty "data" array yields an empty list.
   */
  private List<Favorite> m_favorites = new ArrayList<>();

  /**
   * Fill m_favorites property from input JSON string.
   *
   * @param jsonResponse
   * @throws JSONException
   */
  GetFavoritesDataResponse(String jsonResponse) throws JSONException {
    JSONObject rootInfo = new JSONObject(jsonResponse);
    // This throws JSONException when "data" is missing or is not an array, and the caller reports
    // that as a failed fetch.
    JSONArray favArray = rootInfo.getJSONArray("data");

    for (int i = 0; i < favArray.length(); i++) {

      JSONObject jsonObject = favArray.getJSONObject(i);
      Favorite favorite = new Favorite();

      // Absent keys are skipped, leaving that Favorite field at its default value.
      if (jsonObject.has("id"))
        favorite.setId(jsonObject.getString("id"));

      if (jsonObject.has("peerId"))
        favorite.setPeerId(jsonObject.getString("peerId"));

      if (jsonObject.has("type"))
        favorite.setType(PeerType.fromString(jsonObject.getString("type")));

      if (jsonObject.has("position"))
        favorite.setPosition(jsonObject.getInt("position"));

      // Favorites are added in array order, so the server's ordering is kept.
      m_favorites.add(favorite);
    }
  }

  /**
   * Returns the internal list itself rather than a copy.
   */
  public List<Favorite> getFavorites() {
    return m_favorites;
  }
}
