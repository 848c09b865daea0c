/*
 * Holds one purchase choice as mutable fields: product name and identifier, collection id, a price
 * string, an integer type code, and a title and info text. The three static factories fill a new
 * instance the same way apart from null handling. Each sets the price to "No price" and the type
 * to the private code 2, so getTypeToString returns an empty label until setType changes it. The
 * collection-or-content-item id is left null by every factory and is only filled through its
 * setter.
 */
package com.allalin.articlelibrary.data.purchase.models;

public class TWXNewPurchaseOption {

    // purchase type
    public static final int TWX_PURCHASE_TYPE_IN_APP = 1;
    public static final int TWX_PURCHASE_TYPE_NOT_IN_STORE_IN_APP = 3;
    public static final int TWX_PURCHASE_TYPE_NOT_IN_STORE_SUB = 4;
    /**
     * Code 2 is private, so callers outside the class cannot test for it by name; getTypeToString
     * maps it to an empty string.
     */
    private static final int TWX_PURCHASE_TYPE_NONE = 2;
    public static final int TWX_PURCHASE_TYPE_SUB = 0;

    private String productName;
    private String productIdentifier;
    private String collectionId;
    private String price;
    /**
     * Holds one of the codes above. An instance made with the plain constructor keeps 0 until
     * setType is called, and getTypeToString reads 0 as a subscription.
     */
    private int type;

    private String purchaseTitle;
    private String purchaseInfo;
    private String collectionOrContentItemID;

    /**
     * Stores every argument as given, nulls included; the body matches optionWithCollection field
     * for field.
     */
    public static TWXNewPurchaseOption optionWithContentItem(String productName, String productIdentifier,
                                                             String collectionId, String purchaseTitle, String purchaseInfo) {
        TWXNewPurchaseOption option = new TWXNewPurchaseOption();
        option.setProductName(productName);
        option.setProductIdentifier(productIdentifier);
        option.setCollectionId(collectionId);
        option.setPrice("No price");
        option.setType(TWX_PURCHASE_TYPE_NONE);
        option.setPurchaseTitle(purchaseTitle);
        option.setPurchaseInfo(purchaseInfo);
        return option;
    }

    public static TWXNewPurchaseOption optionWithCollection(String productName, String productIdentifier,
                                                            String collectionId, String purchaseTitle, String purchaseInfo) {
        TWXNewPurchaseOption option = new TWXNewPurchaseOption();
        option.setProductName(productName);
        option.setProductIdentifier(productIdentifier);
        option.setCollectionId(collectionId);
        option.setPrice("No price");
        option.setType(TWX_PURCHASE_TYPE_NONE);
        option.setPurchaseTitle(purchaseTitle);
        option.setPurchaseInfo(purchaseInfo);
        return option;
    }

    /**
     * Unlike the other factories, the name doubles as the title, and a null name or info becomes
     * "Empty". For example, a null name with info "Monthly" gives name "Empty", title "Empty" and
     * info "Monthly". Identifier and collection id are stored unchanged even when null.
     */
    public static TWXNewPurchaseOption optionWithDuration(String productName, String productIdentifier,
                                                          String collectionId, String purchaseInfo) {
        TWXNewPurchaseOption option = new TWXNewPurchaseOption();
        if (productName == null) {
            option.setProductName("Empty");
        } else {
            option.setProductName(productName);
        }
        option.setProductIdentifier(productIdentifier);
        option.setCollectionId(collectionId);
        option.setPrice("No price");
        option.setType(TWX_PURCHASE_TYPE_NONE);
        if (productName == null) {
            option.setPurchaseTitle("Empty");
        } else {
            option.setPurchaseTitle(productName);
        }
        if (purchaseInfo == null) {
            option.setPurchaseInfo("Empty");
        } else {
            option.setPurchaseInfo(purchaseInfo);
        }
        return option;
    }

    public String getCollectionOrContentItemID() {
        return collectionOrContentItemID;
    }

    public void setCollectionOrContentItemID(String collectionOrContentItemID) {
        this.collectionOrContentItemID = collectionOrContentItemID;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPurchaseTitle() {
        return purchaseTitle;
    }

    public void setPurchaseTitle(String purchaseTitle) {
        this.purchaseTitle = purchaseTitle;
    }

    public String getPurchaseInfo() {
        return purchaseInfo;
    }

    public void setPurchaseInfo(String purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }


    /**
     * Maps 0 to "subscription", 1 to "buy", 3 and 4 to "not in store", and any other value,
     * including 2, to an empty string.
     */
    public String getTypeToString() {
        if (getType() == TWX_PURCHASE_TYPE_SUB) {
            return "subscription";
        } else if (getType() == TWX_PURCHASE_TYPE_IN_APP) {
            return "buy";
        } else if (getType() == TWX_PURCHASE_TYPE_NOT_IN_STORE_IN_APP || getType() == TWX_PURCHASE_TYPE_NOT_IN_STORE_SUB) {
            return "not in store";
        } else {
            return "";
        }
    }
}
