/*
 * Parses the JSON body returned when a TV device is activated, keeping the login email and
 * password found under its data object for callers to read.
 */
package com.torvitec.infra.proxy.tv;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;

import org.json.JSONObject;

public class ActivateTvDeviceDataResponse extends RestResponse {

  private static final String LOG_TAG = "ActivateTvDeviceDataResponse";
  private String mail;
  private String pass;

  /**
   * Throws if the body is not JSON or lacks data, loginEmail or password; the raw body is traced
   * only when private logging is on.
   */
  ActivateTvDeviceDataResponse(String jsonContent) throws Exception {
    if (RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable()) {
      RBLog.trace(LOG_TAG, jsonContent);
    }
    JSONObject data = new JSONObject(jsonContent).getJSONObject("data");
    setMail(data.getString("loginEmail"));
    setPass(data.getString("password"));
  }

  public String getMail() {
    return mail;
  }
  public String getPass() {
    return pass;
  }

  private void setMail(String mail) {
    this.mail = mail;
  }

  private void setPass(String pass) {
    this.pass = pass;
  }
}
