package com.talreren.liveagora;

public final class R {
    private R() {
    }
}
