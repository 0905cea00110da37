package com.evrivo.quickaction.items;

public interface ISearchItem {
    /** Performs the "invoke recognizer" action. */
    void launch();

    /** @return true, if searching technique is available and supported. */
    boolean isAvailable();
}
