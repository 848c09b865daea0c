// Stand-in for the PDF SDK's UI module (com.zaltero.uiextensions.Module). The stand-in's UI extensions
// load no modules, so it names none.
package com.zaltero.uiextensions;

public class Module {
    public void unloadModule() {
    }
}
