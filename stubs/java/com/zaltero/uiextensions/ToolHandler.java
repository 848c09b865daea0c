// Stand-in for the PDF SDK's tool handler (com.zaltero.uiextensions.ToolHandler). The stand-in's UI
// extensions have no tools, so it names none.
package com.zaltero.uiextensions;

public interface ToolHandler {
}
