package com.velretia.sdk.login.data;

import com.velretia.xutils.b.b;
import com.velretia.xutils.c.a.d;
import com.velretia.xutils.c.g;

/**
 * Base of the SDK's request callbacks: the client's a(g) and a(b, String) reach onSuccess and
 * onFailure, which subclasses override.
 */
public abstract class LoginResponseCallback extends d {
    @Override
    public void a(g response) {
        onSuccess(response);
    }

    @Override
    public void a(b error, String msg) {
        onFailure(error, msg);
    }

    public void onSuccess(g response) {
    }

    public void onFailure(b error, String msg) {
    }
}
