package com.pb.auth.agent;

public final class R {

    private R() {
        // no instantiate
    }

}
