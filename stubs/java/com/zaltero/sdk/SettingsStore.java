// Stand-in for the PDF SDK's settings store (com.zaltero.sdk.SettingsStore): string values by section and key.
package com.zaltero.sdk;

public interface SettingsStore {
    void putString(String section, String key, String value);

    String getString(String section, String key, String defaultValue);
}
