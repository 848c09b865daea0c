/*
 * Integer ids for data-binding properties, one per name. DataBinderMapperImpl's InnerBrLookup maps
 * these same numbers back to names, so a changed value here must be changed there too.
 */
package com.allalin.articlelibrary;

public class BR {
  /**
   * Id 0 is the catch-all entry, registered as "_all" in the reverse lookup.
   */
  public static final int _all = 0;

  public static final int analyticsEnabled = 1;

  public static final int debug = 3;

  public static final int entitlementsTitle = 12;

  public static final int hasAdvancedFilterLog = 2;

  public static final int notificationEnabled = 8;

  public static final int onPurchaseOptionsClicked = 13;

  public static final int privacyPolicyTitle = 5;

  public static final int purchaseOption = 9;

  public static final int reviewer = 6;

  public static final int shouldSimulateAppPurchases = 4;

  public static final int versionInfo = 7;

  public static final int twixlVersion = 10;

  public static final int vm = 11;
}
