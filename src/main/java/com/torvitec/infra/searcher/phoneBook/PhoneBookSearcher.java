/*
 * Builds the phone-book search URL from the platform server URL and the encoded name, sends it
 * through the infrastructure's asynchronous REST request, and parses the answer into contacts with
 * SearchPbxResponse. Every failure, whether from encoding, transport or parsing, reaches the
 * listener as onFailure, with no detail.
 */
package com.torvitec.infra.searcher.phoneBook;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.searcher.IDisplayable;
import com.torvitec.infra.proxy.directory.SearchPbxResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The PBX phone book, searched by name over REST (/api/rainbow/telephony/v1.0/phonebooks/search).
 */
public class PhoneBookSearcher {

    public interface IPhoneBookSearchResultListListener {
        void onResultReceived(List<IDisplayable> results);

        void onFailure();
    }

    public void searchByNameOnPbx(String name, IPhoneBookSearchResultListListener listener) {
        String serverUrl = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        String url;
        try {
            // A null server URL leaves a relative path; the name "a b" gives ...search?name=a+b.
            url = (serverUrl == null ? "" : serverUrl) + "/api/rainbow/telephony/v1.0/phonebooks/search?name=" + URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            listener.onFailure();
            return;
        }
        RainbowContext.getInfrastructure().getRestAsyncRequest().sendGetRequest(url, result -> {
            if (result.exceptionRaised()) {
                listener.onFailure();
                return;
            }
            try {
                // Any exception while parsing is reported as a failure, never as partial results.
                listener.onResultReceived(new ArrayList<>(new SearchPbxResponse(result.getResult().getResponse()).getContacts()));
            } catch (Exception e) {
                listener.onFailure();
            }
        });
    }
}
