/*
 * Stand-in for com.afollestad.materialdialogs.DialogAction (material-dialogs 0.9.x). The served 0.9.6.0 needs
 * the old Android support library, which is not served.
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
