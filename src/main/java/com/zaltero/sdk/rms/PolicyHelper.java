package com.zaltero.sdk.rms;

import android.content.Context;

import com.zaltero.sdk.PDFViewCtrl;
import com.microsoft.rightsmanagement.AuthenticationRequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign-in side of the RMS add-on: handed to the RMS SDK as the authentication callback when a
 * policy or a protected stream is acquired. It keeps, for each e-mail the user entered, the account
 * the service issued the policy to.
 */
class PolicyHelper implements AuthenticationRequestCallback {
  /**
   * One account per e-mail; registering the same e-mail again replaces it.
   */
  private final Map<String, String> accounts = new HashMap<>();

  /**
   * Neither argument is kept.
   */
  public PolicyHelper(Context context, PDFViewCtrl viewCtrl) {
  }

  public void register(String email, String issuedTo) {
    accounts.put(email, issuedTo);
  }

  // The helper starts no screens of its own, so it has no activity results to take.
  public PDFViewCtrl.IActivityResultListener getActivityResultListener() {
    return null;
  }
}
