// Stand-in for IntentResult of zxing-android-embedded (an Android library archive that is not on this
// build's class path): the text and format a scan returned.
package com.google.zxing.integration.android;

public final class IntentResult {
    private final String contents;
    private final String formatName;

    IntentResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }

    public String getContents() {
        return contents;
    }

    public String getFormatName() {
        return formatName;
    }
}
