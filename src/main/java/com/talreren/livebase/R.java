package com.talreren.livebase;

public final class R {
    private R() {
    }
}
